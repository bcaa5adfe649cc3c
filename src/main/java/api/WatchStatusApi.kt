/*
 * Sets watch state for episodes, shows and movies: ratings, watched marks, postponing, status and
 * watched counts. Shows and movies take their status as ApiShowWatchStatus and
 * ApiMovieWatchStatus. rateMovie also needs the app-level MovieWatchStatus. Every method returns a
 * Boolean in Result.
 */
package api

import app.model.MovieWatchStatus
import app.result.Result
import ru.drarerio.app.data.network.models.movies.ApiMovieWatchStatus
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus

interface WatchStatusApi {

    /**
     * The rating here is an Int, while rateShow and rateMovie take a Float.
     */
    suspend fun setEpisodeWatchStatus(
        episodeId: Int,
        rating: Int
    ): Result<Boolean>

    /**
     * Sends checked and unchecked episode ids together in one call for a show.
     */
    suspend fun updateShowEpisodes(
        showId: Int,
        checkedIds: List<Int>,
        unCheckedIds: List<Int>
    ): Result<Boolean>

    suspend fun rateShow(
        showId: Int,
        rating: Float
    ): Result<Boolean>

    suspend fun markEpisodeWatched(episodeId: Int): Result<Boolean>

    suspend fun unmarkEpisodeWatched(episodeId: Int): Result<Boolean>

    suspend fun postponeEpisode(
        episodeId: Int,
        shiftDays: Int
    ): Result<Boolean>

    suspend fun setShowWatchStatus(
        showId: Int,
        status: ApiShowWatchStatus
    ): Result<Boolean>

    suspend fun setShowWatchedCount(
        showId: Int,
        count: Int
    ): Result<Boolean>

    suspend fun setMovieWatchStatus(
        movieId: Int,
        status: ApiMovieWatchStatus
    ): Result<Boolean>

    /**
     * The rating is a nullable Float, unlike rateShow's required one, and the current watch status
     * goes along with it.
     */
    suspend fun rateMovie(
        movieId: Int,
        rating: Float?,
        currentWatchStatus: MovieWatchStatus
    ): Result<Boolean>

    suspend fun setMovieWatchedCount(
        movieId: Int,
        count: Int
    ): Result<Boolean>

}
