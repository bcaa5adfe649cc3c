/*
 * Writes show and movie watch state: status, watched count, ratings and bulk list updates, each as
 * a suspend call returning Result.
 */
package app.env

import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import app.result.Result

interface ShowStatusApi {

    suspend fun updateShowStatus(
        showId: Int,
        status: ShowWatchStatus
    ): Result<Boolean>

    suspend fun setShowWatchedCount(
        showId: Int,
        count: Int
    ): Result<Boolean>

    suspend fun markShowWatched(showId: Int, includingSpecials: Boolean, includingEpisodesWithoutDates: Boolean): Result<Unit>

    suspend fun addShowsToList(showsIds: List<Int>): Result<Unit>
    suspend fun updateShowsStatus(showsIds: List<Int>, status: ShowWatchStatus): Result<Unit>

    /**
     * rateShow takes a non-null Float, while rateMovie accepts a nullable rating.
     */
    suspend fun rateShow(showId: Int, rating: Float): Result<Boolean>


    suspend fun setMovieStatus(
        movieId: Int,
        status: MovieWatchStatus
    ): Result<Boolean>

    suspend fun setMovieWatchedCount(
        movieId: Int, count: Int
    ): Result<Boolean>

    /**
     * rating is nullable here, and the caller must also pass the movie's current watch status.
     */
    suspend fun rateMovie(movieId: Int, rating: Float?, currentWatchStatus: MovieWatchStatus): Result<Boolean>
}
