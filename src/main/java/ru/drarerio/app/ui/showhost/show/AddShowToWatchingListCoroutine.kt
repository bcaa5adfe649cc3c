/*
 * Handles a confirmed prompt to add the show to the watching list before an episode or a whole
 * season is marked watched. It logs the confirmation and shows the top loader. It then asks the
 * status use case to move the show to WATCHING. On success it updates the local watch status and
 * replays the same event. Both error results hide the loader, and only Failure shows an error
 * dialog.
 */
package ru.drarerio.app.ui.showhost.show

import app.domain2.ChangeShowStatusUseCase
import app.model.ShowWatchStatus
import kotlinx.coroutines.flow.update
import app.ui.model.ShowStatus

internal suspend fun ShowViewModel.AddShowToWatchingListCoroutine(event: ShowEvent) {
    // Any other event type throws IllegalArgumentException before anything is logged or loaded.
    require(event is ShowEvent.WatchedEpisode || event is ShowEvent.WatchedAllSeason)
    if (event is ShowEvent.WatchedEpisode) analytics.logConfirmed(true)
    else if (event is ShowEvent.WatchedAllSeason) analytics.logConfirmation(true)
    topLoading.update { true }
    val data = uiState.value
    val showState = data.toData()
    // If the state is not loaded data or has no status, ENDED is passed as the current show
    // status.
    val status = showState?.status ?: ShowStatus.ENDED
    when (val result = changeShowStatusUseCase(
        ChangeShowStatusUseCase.InputData(showId, status, ShowWatchStatus.WATCHING, null, null),
    )) {
        is ChangeShowStatusUseCase.Result.Changed -> {
            topLoading.update { false }
            applyWatchStatusState(ShowWatchStatus.WATCHING, _trackDisabled = false)
            // Re-run the original event now that the show is in the watching list
            onAction(event)
        }
        is ChangeShowStatusUseCase.Result.ErrorWithFinishedStatus -> topLoading.update { false }
        is ChangeShowStatusUseCase.Result.Failure -> {
            topLoading.update { false }
            launchEmitEvent(ShowDialogEffect.Error(result.error))
        }
    }
}
