/*
 * Changes a season's watched status on the IO dispatcher by overriding doWork from the Interactor
 * base. Authorization in SettingsStore is checked first. For Watched params only, a cached follow
 * lookup on ShowApi must also return true. Then EpisodeWatchApi marks or unmarks the season.
 * Repository Success or Failure, plus the two early refusals, are mapped onto the nested four-case
 * Result.
 */
package app.domain2

import app.env.EpisodeWatchApi
import app.env.ShowApi
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

class WatchUnwatchSeasonUseCase(
    private val episodeRepository: EpisodeWatchApi,
    private val showRepository: ShowApi,
    private val preferences: SettingsStore,
) : Interactor<WatchUnwatchSeasonUseCase.Params, WatchUnwatchSeasonUseCase.Result>() {

    override val dispatcher = Dispatchers.IO

    override suspend fun doWork(params: Params): Result {
        // When isAuthorized is false, both marking and unmarking stop here, before any
        // repository call.
        if (!preferences.isAuthorized) {
            return Result.AuthorizationRequired
        }
        if (params is Params.Watched) {
            // The show has to be in the user's lists before a season can be marked as watched
            val isShowFollowed =
                showRepository.isShowFollowed(params.showId, fromCache = true)
            when (isShowFollowed) {
                is Success -> {
                    if (!isShowFollowed.data) {
                        return Result.ErrorShowNotInProfileLists
                    }
                }
                is Failure -> {
                    // A failed follow lookup ends the call with that error, and the season is
                    // never marked.
                    return Result.Failure(isShowFollowed.error)
                }
            }
        }
        // Exhaustive over the sealed Params, so adding a subclass needs a branch here too.
        val result = when (params) {
            is Params.Watched -> {
                episodeRepository.markSeasonWatched(
                    params.showId,
                    params.seasonNumber,
                    params.includeSpecials,
                    params.includeEpisodesWithoutDates
                )
            }
            is Params.UnWatched -> {
                // Unmarking has no equivalent of includeEpisodesWithoutDates; only Watched carries
                // that flag.
                episodeRepository.unmarkSeason(
                    params.showId,
                    params.seasonNumber,
                    params.includeSpecials
                )
            }
        }
        // Copies the repository's GenericError into Result.Failure, so callers see the same error
        // object.
        return if (result is Success) Result.Success else Result.Failure((result as Failure).error)
    }

    /**
     * The constructor values are private and shadowed by each subclass's own public properties.
     * doWork reads showId and the rest only after smart-casting to Watched or UnWatched.
     */
    sealed class Params(
        private val showId: Int,
        private val seasonNumber: Int,
        private val includeSpecials: Boolean
    ) {
        data class Watched(
            val showId: Int,
            val seasonNumber: Int,
            val includeSpecials: Boolean,
            val includeEpisodesWithoutDates: Boolean
        ) : Params(showId, seasonNumber, includeSpecials)

        data class UnWatched(
            val showId: Int,
            val seasonNumber: Int,
            val includeSpecials: Boolean
        ) : Params(showId, seasonNumber, includeSpecials)
    }

    /**
     * Lets callers tell the not-logged-in and not-followed refusals apart from a repository error.
     */
    sealed class Result {
        data object Success : Result()
        data object AuthorizationRequired : Result()
        data object ErrorShowNotInProfileLists : Result()
        data class Failure(val error: GenericError) : Result()
    }
}
