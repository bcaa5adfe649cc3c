/*
 * Counts a user's movies by asking the movies repository with the PROFILE_WATCHED filter, the
 * given username and ApiMovieSearch.NULL as the search, and returns that Result unchanged.
 */
package app.profile

import app.result.Result
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch

internal class WatchedMoviesCountCoroutine(
    private val profileRepository: ProfileRepositoryImpl,
    private val username: String,
) {
    suspend operator fun invoke(): Result<Int> {
        return profileRepository.getMoviesRepository().countMovies(
            MovieFilterType.PROFILE_WATCHED,
            username,
            ApiMovieSearch.NULL,
        )
    }
}
