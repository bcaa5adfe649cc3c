/*
 * Turns the result of watching or unwatching a season into one UI reaction: an error dialog, an
 * authorization prompt, a refreshing reload, or a prompt to change the show status.
 */
package ru.drarerio.app.ui.showhost.show

import app.domain2.WatchUnwatchSeasonUseCase

internal fun ShowViewModel.HandleChangeSeasonWatchStatusErrorCoroutine(
    result: WatchUnwatchSeasonUseCase.Result,
    shouldPromptStatus: Boolean,
    seasonId: Int,
    rateAfterWatch: Boolean,
    isDeactivateIgnore: Boolean,
) {
    when (result) {
        is WatchUnwatchSeasonUseCase.Result.Failure -> launchEmitEvent(ShowDialogEffect.Error(result.error))
        WatchUnwatchSeasonUseCase.Result.AuthorizationRequired -> launchEmitEvent(ShowDialogEffect.RequiredAuthorizationForCheckOrRateEpisode)
        WatchUnwatchSeasonUseCase.Result.Success -> reload(isRefreshing = true, _trackDisabled = true)
        // When shouldPromptStatus is false this case does nothing. The prompt carries a
        // WatchedAllSeason event with the second argument fixed to true, so confirming it can
        // resend the season action.
        WatchUnwatchSeasonUseCase.Result.ErrorShowNotInProfileLists -> if (shouldPromptStatus) launchEmitEvent(
            ShowDialogEffect.WatchedSeasonFailureBecauseOfTvShowStatus(
                ShowEvent.WatchedAllSeason(
                    seasonId,
                    true,
                    rateAfterWatch,
                    isDeactivateIgnore,
                ),
            ),
        )
    }
}
