package ratingstate

import kotlinx.collections.immutable.ImmutableList
import app.mvi.UiState
import app.ui.model.ContentId
import app.ui.model.UiEmotion

/**
 * State of the rate-and-pick-emotions sheet. The rating part is edited until emotions mode is on;
 * from then on the rating is read-only and only the emotions can be toggled.
 */
data class SetRatingState(
    val contentId: ContentId,
    val currentRating: Float,
    val selectedRating: Float,
    val isOddRatingEnabled: Boolean,
    val emotions: ImmutableList<UiEmotion>,
    val isEmotionsModeEnabled: Boolean,
) : UiState {
    val rating: Float get() = selectedRating
    val isRatingSet: Boolean get() = selectedRating > 0f
    val isChanged: Boolean get() = selectedRating != currentRating
    val shouldSendRating: Boolean get() = isChanged
    val isEmotionsMode: Boolean get() = isEmotionsModeEnabled
    val isReadOnly: Boolean get() = isEmotionsModeEnabled
    val isEmotionsAvailable: Boolean get() = emotions.isNotEmpty()
    val hasEmotionChanges: Boolean get() = emotions.any { it.isSelected }
}
