/*
 * Requests trending shows from the site repository, passing 100, and maps each one to a
 * ShowSummary.
 */
package app.profile

import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.ShowSummary

class PopularShowDeferred(private val profileRepository: ProfileRepositoryImpl) {
    /**
     * On failure, the result is retyped to the list result and passed on unchanged.
     */
    suspend operator fun invoke(): Result<List<ShowSummary>> =
        when (val result = profileRepository.getApiSiteRepository().getTrendingShows(100)) {
            is Success -> Success(result.data.map { it.toUi() })
            is Failure -> result.retype()
        }
}
