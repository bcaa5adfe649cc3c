/*
 * Logs a declined prompt. It logs an episode decline if episodeId is set, otherwise a season
 * decline if seasonId is set, and nothing if both are null.
 */
package ru.drarerio.app.ui.showhost.show

internal fun ShowViewModel.CancelAddingShowToWatchingListCoroutine(episodeId: Int?, seasonId: Int?) {
    when {
        episodeId != null -> analytics.logConfirmed(false)
        seasonId != null -> analytics.logConfirmation(false)
    }
}
