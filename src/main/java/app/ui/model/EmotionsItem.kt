package app.ui.model

import kotlinx.collections.immutable.ImmutableList

/**
 * Equality of this item compares the whole ImmutableList of emotions.
 */
data class EmotionsItem(
    val emotions: ImmutableList<UiEmotion>,
) : UiItem
