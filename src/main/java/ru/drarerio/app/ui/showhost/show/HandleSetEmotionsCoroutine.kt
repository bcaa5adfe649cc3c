/*
 * Sends the chosen emotions for the show after a short pause and then updates the screen state to
 * match the outcome. On success the new selection becomes the backup. On failure an error dialog
 * is emitted and the shown emotions roll back to the backup. Both branches clear the loading flag
 * and leave state that is not ShowData unchanged.
 */
package ru.drarerio.app.ui.showhost.show

import api.EntityApi
import kotlinx.collections.immutable.toImmutableList
import app.result.Failure
import app.result.Success
import app.ui.model.applySelection
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun ShowViewModel.HandleSetEmotionsCoroutine(list: List<Int>) {
    // Waits 500 ms first. If the coroutine is cancelled during the pause, no request is sent.
    delay(500)
    val showId = showId
    when (val result = entityRepository.setEmotions(
        showId,
        EntityApi.EntityType.SHOW,
        list,
    )) {
        is Success -> uiState.update {
            if (it !is ShowScreenState.ShowData) return@update it
            it.copy(
                emotionsBackup = it.emotions.applySelection(list).toImmutableList(),
                isEmotionsLoading = false,
            )
        }

        is Failure -> {
            launchEmitEvent(ShowDialogEffect.Error(result.error))
            uiState.update {
                if (it !is ShowScreenState.ShowData) return@update it
                it.copy(emotions = it.emotionsBackup, isEmotionsLoading = false)
            }
        }
    }
}
