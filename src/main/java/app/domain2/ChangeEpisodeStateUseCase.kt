/*
 * Changes an episode's watched state or rating for the signed-in profile, and runs on the IO
 * dispatcher. doWork first returns AuthorizationRequired when the settings store reports no
 * authorization. For some Params variants it then asks the show API whether the show is followed,
 * before any episode call is made. Each Params variant maps to one episode API call, and each
 * success or failure becomes a Result variant, so callers match on Result instead of catching
 * errors.
 */
package app.domain2

import app.env.EpisodeWatchApi
import app.env.ShowApi
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.ui.model.UiProfileEpisode
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

internal class ChangeEpisodeStateUseCase(
    private val episodeRepository: EpisodeWatchApi,
    private val showRepository: ShowApi,
    private val preferences: SettingsStore,
) : Interactor<ChangeEpisodeStateUseCase.Params, ChangeEpisodeStateUseCase.Result>() {

    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    protected override suspend fun doWork(params: Params): Result {
        if (!preferences.isAuthorized)
            return Result.AuthorizationRequired

        // The follow check runs for WatchUnwatchEpisodes only when both checkShowWatchStatus and
        // isWatched are true, so unwatching a batch skips it even with the flag set; UnWatched
        // never checks.
        val needToCheckShowInMyLists =
            when (params) {
                is Params.WatchUnwatchEpisodes -> params.checkShowWatchStatus.and(params.isWatched)
                is Params.Watched -> params.checkShowWatchStatus
                is Params.UnWatched -> false
                is Params.SetRating -> params.checkShowWatchStatus
            }

        if (needToCheckShowInMyLists) {
            // With fromCache = true, the follow status may be read from cache. A lookup failure
            // stops the change, and no episode call is made.
            when (val isShowFollowed = showRepository.isShowFollowed(params.showId, fromCache = true)) {
                is Success -> {
                    // A lookup that answers false ends with ErrorShowNotInProfileLists, so no
                    // watch or rating change is sent for a show outside the profile's lists.
                    if (!isShowFollowed.data) return Result.ErrorShowNotInProfileLists
                }

                is Failure -> return Result.Failure(isShowFollowed.error)
            }
        }

        // UnWatched and WatchUnwatchEpisodes always yield Changed(null). Only Watched and
        // SetRating pass getProfileEpisode, and the data they get back is placed in the result.
        return when (params) {
            is Params.SetRating ->
                when (
                    val result = episodeRepository.setEpisodeRating(params.episodeId, params.rating, params.getProfileEpisode)
                ) {
                    is Success -> Result.RatingChanged(result.data)
                    is Failure -> Result.Failure(result.error)
                }

            is Params.UnWatched ->
                when (
                    val result = episodeRepository.setEpisodeWatched(params.episodeId, isWatched = false, params.showId, false)
                ) {
                    is Success -> Result.Changed(null)
                    is Failure -> Result.Failure(result.error)
                }

            is Params.Watched ->
                when (
                    val result = episodeRepository.setEpisodeWatched(params.episodeId, isWatched = true, params.showId, params.getProfileEpisode)
                ) {
                    is Success -> Result.Changed(result.data)
                    is Failure -> Result.Failure(result.error)
                }

            is Params.WatchUnwatchEpisodes ->
                when (
                    val result = episodeRepository.setEpisodesWatched(params.episodeIds, params.showId, params.isWatched)
                ) {
                    is Success -> Result.Changed(null)
                    is Failure -> Result.Failure(result.error)
                }
        }
    }

    /**
     * Every variant overrides showId and passes it to the base, so params.showId is available for
     * the follow check whichever variant arrives.
     */
    sealed class Params(open val showId: Int) {

        data class WatchUnwatchEpisodes(
            val episodeIds: List<Int>,
            override val showId: Int,
            val isWatched: Boolean,
            val checkShowWatchStatus: Boolean,
        ) : Params(showId)

        data class Watched(val episodeId: Int, override val showId: Int, val checkShowWatchStatus: Boolean, val getProfileEpisode: Boolean) : Params(showId)

        data class UnWatched(val episodeId: Int, override val showId: Int) : Params(showId)

        data class SetRating(val episodeId: Int, override val showId: Int, val rating: Int, val checkShowWatchStatus: Boolean, val getProfileEpisode: Boolean) : Params(showId)
    }

    sealed class Result {
        data class Changed(val episode: UiProfileEpisode?) : Result()

        data class RatingChanged(val episode: UiProfileEpisode?) : Result()

        data class Failure(val error: GenericError) : Result()

        /**
         * Returned before any network call when the settings store reports the user as not
         * authorized.
         */
        data object AuthorizationRequired : Result()

        /**
         * Returned only when the follow check ran and the show API answered that the show is not
         * followed.
         */
        data object ErrorShowNotInProfileLists : Result()
    }
}
