package app.profile

import app.result.Failure
import app.result.Result
import app.result.Success

internal class ShowsInProfileDeferred(
    private val profileRepository: ProfileRepositoryImpl
) {
    suspend operator fun invoke(): Result<Set<Int>> {
        // The current user's lists, fetched again. Collecting into a set means a show id found in
        // several lists appears only once.
        return when (val result = profileRepository.getProfileShows(
            login = null,
            fromCache = false,
        )) {
            is Success -> Success(
                result.data.map { item -> item.data.show.id }.toSet()
            )
            is Failure -> result.retype()
        }
    }
}
