/*
 * Recomputes the watch button and the change flags for a loaded show and returns any other screen
 * state unchanged.
 */
package ru.drarerio.app.ui.showhost.show

import app.model.ShowWatchStatus

internal fun ShowInfoStateCoroutine(
    data: ShowScreenState,
    rating: Boolean,
    showWatchStatus: Boolean,
): ShowScreenState = when (data) {
    is ShowScreenState.ShowData -> {
        val episodesList = data.loadedEpisodesBySeason.values.flatten()
        // While WATCHING, it picks the last unchecked, non-loading episode with an embed across
        // all loaded seasons. In any other status it picks the last episode with an embed. If none
        // matches, the button becomes NoneItem.
        val it = if (data.watchStatus == ShowWatchStatus.WATCHING) {
            episodesList.lastOrNull { !it.watchState.isChecked && !it.watchState.isLoading && it.hasEmbed }
        } else {
            episodesList.lastOrNull { it.hasEmbed }
        }
        data.copy(
            watchButtonState = it?.let(ShowViewModel.EpisodeItem::NormalItem) ?: ShowViewModel.EpisodeItem.NoneItem,
            isRatingChanging = rating,
            isWatchStatusChanging = showWatchStatus,
        )
    }

    else -> data
}
