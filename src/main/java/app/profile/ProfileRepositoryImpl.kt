package app.profile

import app.domain.MovieSummaryItem
import app.domain.UiUserMovieSummary
import app.filters2.getSortKey
import app.model.NewCommentsBadgeOption
import app.result.Result
import app.ui.model.UiProfileCounters
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.profile.ApiProfileCounters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.debounce
import kotlin.time.Duration.Companion.seconds

/**
 * Collects the comments badge option flow from the preferences and stores every value.
 */
class StateCollectionLauncher {
    suspend fun run() {
        preferences.getNewCommentsBadgeOptionFlow().collect(StateCollectionCollector())
    }
}

/**
 * Collector that handles individual updates from the user preferences flow.
 * Called by StateCollectionLauncher.run().
 */
class StateCollectionCollector : FlowCollector<app.model.NewCommentsBadgeOption> {
    override suspend fun emit(value: app.model.NewCommentsBadgeOption) {
        storeState(value)
    }

    /**
     * Replaces the value of [userFlow], retrying the compare-and-set until it succeeds.
     *
     * @param state The new [app.model.NewCommentsBadgeOption] fetched from preferences.
     */
    private suspend fun storeState(state: NewCommentsBadgeOption) {
        var oldValue: NewCommentsBadgeOption?
        do {
            // Re-read the current value on every attempt. The loop ends only when no other writer
            // changed it between this read and the compareAndSet.
            oldValue = userFlow.value
        } while (!userFlow.compareAndSet(oldValue, state))
    }
}

/**
 * A flow that maps every [ApiProfileCounters] of the source flow to [UiProfileCounters].
 */
private class ProfileCountersFlow(
    private val source: Flow<ApiProfileCounters?>
) : Flow<UiProfileCounters?> {
    override suspend fun collect(collector: FlowCollector<UiProfileCounters?>) {
        source.collect(CountersCollector(collector))
    }
}

/**
 * Converts nullable [ApiProfileCounters] into nullable [UiProfileCounters]
 * before emitting it further.
 */
private class CountersCollector(
    private val collector: FlowCollector<UiProfileCounters?>
) : FlowCollector<ApiProfileCounters?> {
    override suspend fun emit(value: ApiProfileCounters?) {
        // A null source value is forwarded as null rather than skipped, so downstream collectors
        // still see that the counters are missing.
        val mappedValue = value?.toUiData()
        collector.emit(mappedValue)
    }
}

/**
 * Calculates the badge number to display based on the user's selected badge option.
 *
 * @param counters The current profile counters.
 * @param commentsBadgeOption User preference (Show Comments vs. Show Replies).
 * @return The relevant count, or null if the counters or the option are missing.
 */
private class CommentsBadgeNumber : (UiProfileCounters?, NewCommentsBadgeOption?) -> Int? {
    override operator fun invoke(
        counters: UiProfileCounters?,
        commentsBadgeOption: NewCommentsBadgeOption?
    ): Int? {
        // Missing counters or a missing option both give null rather than 0.
        return when (counters) {
            null -> null
            else -> when (commentsBadgeOption) {
                null -> null
                NewCommentsBadgeOption.REPLIES -> {
                    // If user chose replies, return the replies count
                    counters.getTotalRepliesCount()
                }

                NewCommentsBadgeOption.COMMENTS -> {
                    // If user chose comments, return the comments count
                    counters.getTotalCommentsCount()
                }
            }
        }
    }
}

class UnwatchedMoviesFetcher(
    private val showSort: Boolean,
    private val defaultSort: String?,
    private val login: String?,
    private val page: Int,
    private val pageSize: Int,
) {
    suspend fun fetch(): Result<List<UiUserMovieSummary>> {
        // 1. Use the saved sorting when requested and present, else the default sorting.
        val sorting =
            when {
                // When showSort is false, any saved sorting is ignored.
                showSort -> {
                    // Falls back to defaultSort when nothing is saved or the saved sorting yields
                    // no key. Sorting is still null if defaultSort is null.
                    preferences.getSorting()?.getSortKey()
                        ?: defaultSort
                }
                else -> defaultSort
            }

        // 2. Filter Object
        val filter =
            ApiMovieSearch(
                sorting = sorting,
                // Other fields are left null
            )

        // 3. Request the unwatched movies page
        return moviesRepository.getProfileMovies(
            typeMovies = ProfileMoviesType.UNWATCHED,
            userLogin = login,
            filter = filter,
            page = page,
            pageSize = pageSize,
        )
    }
}

class UnwatchedMoviesCountFetcher(private val login: String?) {
    suspend fun fetch(): Result<Int> {
        return moviesRepository.countMovies(MovieFilterType.PROFILE_UNWATCHED, login, null)
    }
}

class UnwatchedMoviesMapper {
    fun map(movie: UiUserMovieSummary): MovieSummaryItem = movie.toDetails(false)
}

class UpdateShowsLauncher(
    private val scope: CoroutineScope,
) {
    /**
     * Updates the profile shows of the given user, joining a running update for the same user
     * instead of starting another one.
     */
    suspend fun updateCyneZa(login: String?) {
        // Determine the key of the user's request ("" for the current user).
        val key =
            if (login == null || preferences.isLoggedInUser(login)) {
                ""
            } else {
                // A null login and the logged-in user's own login both map to the key "", so they
                // share one pending update.
                login
            }

        // Check if an existing job for this user is still running.
        val existingJob = pendingRequests[key]
        // Only an active job is joined. A finished or cancelled entry stays in the map until the
        // new job below overwrites it.
        if (existingJob != null && existingJob.isActive) {
            existingJob.join()
            return
        }

        // Launch the background job on the Default dispatcher.
        val job =
            scope.launch(Dispatchers.Default) {
                UpdateShowsJobBody(login).run()
            }

        // Cache the job and wait for completion.
        pendingRequests[key] = job
        // The caller suspends until the update finishes, whether it launched the job or joined an
        // existing one.
        job.join()
    }
}

class UpdateShowsJobBody(private val login: String?) {
    suspend fun run() {
        // Execute the fetch logic specifically for this user's shows.
        getUserLists(login, fromCacheOnly = false)
    }
}

class TickCollector(private val scope: CoroutineScope) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        onTick(value)
    }

    private fun onTick(tick: Long) {
        // Refresh the profile counters
        scope.launch {
            fetchProfileCounters()
        }
    }
}

class PeriodicTickLauncher(private val scope: CoroutineScope) {
    suspend fun run() {
        // Ticks less than 0.5 s apart are collapsed, so only the last tick of a burst triggers a
        // refresh.
        countersUpdates.debounce(0.5.seconds).collect(TickCollector(scope))
    }
}
