/*
 * Records show and movie watch progress by combining a season lookup, an episode-marking API and a
 * watch-status API, and reports outcomes as Result values. Most single-item calls forward to the
 * watch-status API, some mapping statuses or results. Marking a show watched loads its season
 * data, then sends the chosen episode ids in one update. The bulk calls start one coroutine per
 * show id and turn each Failure into a ResponseStateException, so awaitAll stops at the first one;
 * the catch turns it back into a Failure.
 */
package app.profile

import api.WatchStatusApi
import app.env.EpisodeWatchApi
import app.env.ShowApi
import app.env.ShowStatusApi
import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import app.result.Failure
import app.result.Result
import app.result.Success
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import ru.drarerio.app.data.ResponseStateException

class ManageRepositoryImpl(
    private val showRepository: ShowApi,
    private val apiManageRepository: WatchStatusApi,
    private val episodeRepository: EpisodeWatchApi
    ) : ShowStatusApi {

    /**
     * Throwing lets awaitAll in addShowsToList end on the first Failure. A Result would need
     * each item checked.
     */
    private suspend fun markShowAsWatchedThrowInsteadOfFailure(
        showId: Int,
        includingSpecials: Boolean,
        includingEpisodesWithoutDates: Boolean
    ) {
        when (val result = markShowWatched(showId,
            includingSpecials = includingSpecials,
            includingEpisodesWithoutDates = includingEpisodesWithoutDates
        )) {
            is Success -> Unit
            is Failure -> throw ResponseStateException(result.error)
        }
    }

    /**
     * Unlike the show-marking wrapper, this returns the Success it got, but updateShowsStatus
     * ignores that value and only the thrown exception matters.
     */
    private suspend fun setShowsStatusThrowInsteadOfFailure(showId: Int, status: ShowWatchStatus): Result<Boolean> {
        return when (val result = updateShowStatus(showId, status)) {
            is Success -> result
            is Failure -> throw ResponseStateException(result.error)
        }
    }

    /**
     * Marks each listed show watched, counting only dated regular episodes, and sets each to
     * WATCHING. An empty list gives Success(Unit) and sends no requests.
     */
    override suspend fun addShowsToList(showsIds: List<Int>): Result<Unit> = supervisorScope {
        try {
            showsIds.map { showId -> async {
                markShowAsWatchedThrowInsteadOfFailure(showId,
                    includingSpecials = false,
                    includingEpisodesWithoutDates = false) } }
                .also {
                    // This runs after every marking job has started and before awaitAll, so status
                    // requests go out while the marks are still in flight. The following awaitAll
                    // waits on the marking jobs.
                    updateShowsStatus(showsIds, ShowWatchStatus.WATCHING)
                }.awaitAll()
            Success(Unit)
        } catch (e: ResponseStateException) {
            // supervisorScope keeps a failed job from cancelling its siblings and waits for all of
            // them before this result is returned. Exceptions of other types are not caught here.
            Failure(e.error)
        }
    }

    override suspend fun setShowWatchedCount(showId: Int, count: Int): Result<Boolean> {
        return apiManageRepository.setShowWatchedCount(showId, count)
    }

    override suspend fun markShowWatched(
        showId: Int,
        includingSpecials: Boolean,
        includingEpisodesWithoutDates: Boolean
    ): Result<Unit> = coroutineScope {
        // A null season number is passed. A failed lookup is cast and returned before any episode
        // is marked.
        val seasonData = when (val seasonResult = showRepository.getSeason(showId, seasonNumber = null)) {
            is Success -> seasonResult.data
            is Failure -> return@coroutineScope seasonResult.cast()
        }

        val idsToMark =
            seasonData.episodesWithDates.toMutableList()
        if (includingEpisodesWithoutDates)
            idsToMark.addAll(seasonData.episodesWithoutDates)

        // Undated specials need both flags. For example, includingSpecials=true with
        // includingEpisodesWithoutDates=false adds only the dated specials.
        if (includingSpecials) {
            idsToMark.addAll(seasonData.specialsWithDates)
            if (includingEpisodesWithoutDates)
                idsToMark.addAll(seasonData.specialsWithoutDates)
        }

        when (val result = episodeRepository.updateSeasonEpisodes(showId, idsToMark, emptyList())) {
            is Success -> Success(Unit)
            is Failure -> result.cast()
        }
    }

    override suspend fun updateShowStatus(showId: Int, status: ShowWatchStatus): Result<Boolean> {
        // WATCHED is sent to the API as WATCHING
        val actualStatus = if (status == ShowWatchStatus.WATCHED) ShowWatchStatus.WATCHING else status
        // The API's Boolean is rewrapped in a new Success, and a failure is cast through
        // unchanged.
        return when (val result = apiManageRepository.setShowWatchStatus(showId, actualStatus.toApiStatus())) {
            is Success -> Success(result.data)
            is Failure -> result.cast()
        }
    }

    /**
     * Same pattern as addShowsToList. Every show is attempted even after one fails.
     */
    override suspend fun updateShowsStatus(showsIds: List<Int>, status: ShowWatchStatus): Result<Unit> = supervisorScope  {
        try {
            showsIds.map { showId ->
                async {
                    setShowsStatusThrowInsteadOfFailure(showId, status) }
            }.awaitAll()
            Success(Unit)
        } catch (e: ResponseStateException) {
            Failure(e.error)
        }
    }

    override suspend fun rateShow(showId: Int, rating: Float): Result<Boolean> {
        // Reports Success(true) whatever Boolean the API returned.
        return when (val result = apiManageRepository.rateShow(showId, rating)) {
            is Success -> Success(true)
            is Failure -> result.cast()
        }
    }

    override suspend fun setMovieStatus(movieId: Int, status: MovieWatchStatus): Result<Boolean> {
        return apiManageRepository.setMovieWatchStatus(
            movieId,
            status.toApiStatus()
        )
    }

    override suspend fun rateMovie(
        movieId: Int,
        rating: Float?,
        currentWatchStatus: MovieWatchStatus
    ): Result<Boolean> {
        // Unlike setMovieStatus, the status is passed as the model type, without toApiStatus.
        return apiManageRepository.rateMovie(movieId, rating, currentWatchStatus)
    }

    override suspend fun setMovieWatchedCount(movieId: Int, count: Int) : Result<Boolean> {
        return apiManageRepository.setMovieWatchedCount(movieId, count)
    }
}
