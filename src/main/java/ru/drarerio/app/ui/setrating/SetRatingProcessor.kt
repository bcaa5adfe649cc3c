/*
 * Turns set-rating intents into the next SetRatingState, sending save events through the event
 * listener and wrapping analytics calls in blocks that the caller runs with an analytics instance.
 * Emotion clicks take effect only while the state is read-only, and save clicks only while it is
 * not, so for one state at most one of those two paths does work. This reducer never emits side
 * effects.
 */
package ru.drarerio.app.ui.setrating

import app.analytics.DrareRioAnalytics
import kotlinx.collections.immutable.toImmutableList
import app.mvi.Reducer
import ratingstate.SetRatingSideEffect
import ratingstate.SetRatingState
import app.ui.model.toggleEmotion

object SetRatingProcessor : Reducer<SetRatingAction, SetRatingState, SetRatingEvent, SetRatingSideEffect> {
    private fun logStateAnalytics(state: SetRatingState, analytics: DrareRioAnalytics) {
        analytics.analytics.trackContentShare(state.contentId)
    }

    /**
     * The action's select flag is used only here for logging, not when toggling.
     */
    private fun logActionAnalytics(action: SetRatingAction.OnEmotionClick, state: SetRatingState, analytics: DrareRioAnalytics) {
        analytics.analytics.trackEmotionSelect(
            emotionId = action.id,
            contentId = state.contentId,
            select = action.select,
            fromEmotionsDialog = true
        )
    }

    /**
     * Returns the next state. Saving goes through eventListener. Logging goes through the
     * analytics callback, which runs the block with an DrareRioAnalytics instance. OnRatingChange only
     * updates selectedRating and sends no save event.
     */
    override suspend fun reduce(
        action: SetRatingAction,
        state: SetRatingState,
        sideEffectListener: (SetRatingSideEffect) -> Unit,
        eventListener: (SetRatingEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): SetRatingState {
        return when (action) {
            is SetRatingAction.OnEmotionClick -> if (state.isReadOnly) {
                analytics { logActionAnalytics(action, state, it) }
                val newEmotions = state.emotions.toggleEmotion(action.id)
                // The event lists the ids of all emotions still selected after the toggle, not
                // just the clicked id.
                val emotionIds = newEmotions.filter {
                    it.isSelected
                }.map { it.id }
                eventListener(SetRatingEvent.SaveEmotions(emotionIds))
                state.copy(emotions = newEmotions.toImmutableList())
            } else {
                state
            }
            is SetRatingAction.OnSaveRatingClick -> if (state.isReadOnly) {
                state
            } else {
                if (state.shouldSendRating) {
                    // dismiss is the inverse of isOddRatingEnabled, e.g. false gives dismiss =
                    // true. When it is true, the step below always switches to emotions mode.
                    eventListener(
                        SetRatingEvent.SaveRating(
                            state.selectedRating,
                            !state.isOddRatingEnabled
                        )
                    )
                }
                // Either flag enables emotions mode, e.g. odd rating off but emotions available
                // gives true. When both flags are false, the mode is set to false even if it
                // started true.
                val shouldShowEmotions = state.isOddRatingEnabled || state.isEmotionsAvailable
                if (shouldShowEmotions) {
                    analytics { logStateAnalytics(state, it) }
                }
                state.copy(isEmotionsModeEnabled = shouldShowEmotions)
            }
            is SetRatingAction.OnRatingChange -> state.copy(selectedRating = action.rating)
        }
    }
}
