/*
 * Changes a show's watch status and, when the new status is WATCHED, also marks the show's
 * episodes watched and then calls getShowColors for the show. The steps run in order on the IO
 * dispatcher, and the first failing step returns Result.Failure with that repository's error, so
 * earlier steps stay applied. After these steps, canSwitchSettings compares the settings in
 * SettingsStore with the input flags. That check decides between Changed and
 * ErrorWithFinishedStatus.
 */
package app.domain2

import app.env.ShowApi
import app.env.ShowStatusApi
import app.model.ShowWatchStatus
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.ui.model.ShowStatus
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

class ChangeShowStatusUseCase(
    private val manageRepository: ShowStatusApi,
    private val showRepository: ShowApi,
    private val preferences: SettingsStore,
) : Interactor<ChangeShowStatusUseCase.InputData, ChangeShowStatusUseCase.Result>() {

    override val dispatcher = Dispatchers.IO

    override suspend fun doWork(params: InputData): Result {

        // The status is updated first, so a failure here returns before any episode is marked.
        when (val result = manageRepository.updateShowStatus(params.showId, params.watchStatus)) {
            is Success -> Unit
            is Failure -> return Result.Failure(error = result.error)
        }

        // Any status other than WATCHED needs no episode marking and ends as Changed.
        if (params.watchStatus != ShowWatchStatus.WATCHED) {
            return Result.Changed
        }

        // Null flags behave like false, because only an explicit true enables specials or episodes
        // without dates.
        when (
            val result = manageRepository.markShowWatched(
                showId = params.showId,
                includingSpecials = params.includingSpecialsForWatchedStatus == true,
                includingEpisodesWithoutDates =
                    params.includingEpisodesWithoutDatesForWatchedStatus == true,
            )
        ) {
            is Failure -> return Result.Failure(error = result.error)
            is Success -> Unit
        }


        // Only the failure case of this call is used; its data is not read.
        val showResult = showRepository.getShowColors(
            showId = params.showId,
            seasonNumber = null,
            showColors = null,
        )
        if (showResult is Failure) {
            return Result.Failure(error = showResult.error)
        }

        // True when the move to watched-all is not limited to ended shows or the show has ended,
        // and also specials do not count as unwatched or were included.
        return if (canSwitchSettings(params)) {
            Result.Changed
        } else {

            // Reduces to: specials not counted as unwatched, or included. So with specials counted
            // and the specials flag null, this is false.
            val canTryToSwitchSettings =
                !((!preferences.isSpecialsAsUnwatched || params.includingSpecialsForWatchedStatus != true) &&
                        preferences.isSpecialsAsUnwatched)


            // Example: only ended shows move to watched-all, the show is not ENDED and specials
            // are not counted as unwatched, so canSwitchSettings is false while
            // canTryToSwitchSettings is true.
            Result.ErrorWithFinishedStatus(canTryToSwitchSettings, ShowWatchStatus.WATCHING)
        }
    }

    /**
     * Example: the dead-shows-only setting is off, specials count as unwatched and the specials
     * flag is true, so both sides hold and the result is true; with the flag null the second side
     * fails.
     */
    private suspend fun canSwitchSettings(params: InputData): Boolean {
        return (!preferences.isOnlyDeadShowsMovedToWatchedAll || params.showStatus == ShowStatus.ENDED) &&
                ((preferences.isSpecialsAsUnwatched && params.includingSpecialsForWatchedStatus == true) ||
                        !preferences.isSpecialsAsUnwatched)
    }


    /**
     * Changed means the status was set; ErrorWithFinishedStatus carries WATCHING and whether
     * changing settings could help.
     */
    sealed class Result {

        data class ErrorWithFinishedStatus(
            val canTryToSwitchSettings: Boolean,
            val currentStatus: ShowWatchStatus,
        ) : Result()

        data class Failure(val error: GenericError) : Result()
        data object Changed : Result()
    }


    /**
     * Both including flags are nullable and only read when watchStatus is WATCHED.
     */
    data class InputData(
        val showId: Int,
        val showStatus: ShowStatus,
        val watchStatus: ShowWatchStatus,
        val includingSpecialsForWatchedStatus: Boolean?,
        val includingEpisodesWithoutDatesForWatchedStatus: Boolean?,
    )
}
