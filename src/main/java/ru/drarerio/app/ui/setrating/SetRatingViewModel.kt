/*
 * Builds the set-rating screen's initial state from constructor arguments and forwards UI calls as
 * actions to SetRatingProcessor through BaseViewModel's dispatch. Reducer analytics blocks run
 * with the injected analytics instance, and side effects go to a no-op handler.
 */
package ru.drarerio.app.ui.setrating

import app.analytics.DrareRioAnalytics
import kotlinx.collections.immutable.toImmutableList
import app.mvi.BaseViewModel
import ratingstate.SetRatingSideEffect
import ratingstate.SetRatingState
import app.ui.model.ContentId
import app.ui.model.UiEmotion

/**
 * selectedRating starts equal to currentRating, so it holds the existing value until an
 * OnRatingChange arrives.
 */
class SetRatingViewModel(
    private val contentId: ContentId,
    currentRating: Float,
    isOddRatingEnabled: Boolean,
    emotions: List<UiEmotion>,
    isEmotionsModeEnabled: Boolean,
    private val analytics: DrareRioAnalytics
) : BaseViewModel<SetRatingAction, SetRatingState, SetRatingEvent, SetRatingSideEffect>(
    reducer = SetRatingProcessor,
    initialState = SetRatingState(
        contentId = contentId,
        currentRating = currentRating,
        selectedRating = currentRating,
        isOddRatingEnabled = isOddRatingEnabled,
        emotions = emotions.toImmutableList(),
        isEmotionsModeEnabled = isEmotionsModeEnabled
    )
) {
    override fun initialize() {
        // The base initialize runs before the call that registers the side-effect handler and the
        // analytics runner.
        super.initialize()
        // Each analytics block from the reducer runs against this screen's DrareRioAnalytics.
        initialize(
            null,
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) }
        )
    }

    fun onEmotionClick(id: Int, select: Boolean) {
        dispatch(SetRatingAction.OnEmotionClick(id, select))
    }

    fun onRatingChange(rating: Float) {
        dispatch(SetRatingAction.OnRatingChange(rating))
    }

    fun onSaveRatingClick() {
        dispatch(SetRatingAction.OnSaveRatingClick)
    }

    private suspend fun handleSideEffect(sideEffect: SetRatingSideEffect) {
        // Side effects are ignored on this screen.
    }
}
