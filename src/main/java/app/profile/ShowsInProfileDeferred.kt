package app.profile

import app.result.Failure
import app.result.Result
import app.result.Success

internal class ShowsInProfileDeferred(
    private val profileRepository: ProfileRepositoryImpl
) {
    suspend operator fun invoke(): Result<Set<Int>> {
        // Archived lists are left out. Collecting into a set means a show id found in several
        // lists appears only once.
        return when (val result = profileRepository.getUserLists(
            myProfileId = null,
            includeArchive = false,
        )) {
            is Success -> Success(
                result.data.map { item -> item.userShow.show.id }.toSet()
            )
            is Failure -> result.retype()
        }
    }
}
