/*
 * Loads one page of a user's watched movies, with the username, offset and limit fixed at
 * construction. The sort key comes from the saved watched-movies preference or from
 * defaultSortKey, and the repository's Result is returned unchanged.
 */
package app.profile

import app.domain.UiUserMovieSummary
import app.filters2.getSortKey
import app.result.Result
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch

internal class WatchedMoviesPageCoroutine(
    private val applySorting: Boolean,
    private val profileRepository: ProfileRepositoryImpl,
    private val defaultSortKey: String,
    private val username: String,
    private val offset: Int,
    private val limit: Int,
) {
    suspend operator fun invoke(): Result<List<UiUserMovieSummary>> {
        // With applySorting, defaultSortKey still applies when no sorting is saved or it yields no
        // key.
        val sortKey = if (applySorting) {
            profileRepository
                .getPreferences()
                .watchedMoviesSorting
                ?.getSortKey() ?: defaultSortKey
        } else {
            defaultSortKey
        }
        // Only the fifth argument, the sort key, is set, and every other search field is null.
        val search = ApiMovieSearch(
            null, null, null, null, sortKey, null, null,
            null, null, null, null, null, null, null,
        )
        return profileRepository.getMoviesRepository().getProfileMovies(
            ProfileMoviesType.WATCHED,
            username,
            search,
            offset,
            limit,
        )
    }
}
