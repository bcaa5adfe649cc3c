package app.ui.model

import app.collections.StableList

/**
 * Equality of this item compares the whole StableList of emotions.
 */
data class EmotionsItem(
    val emotions: StableList<UiEmotion>,
) : UiItem
