/*
 * Defines the three user intents the set-rating reducer handles: saving, toggling an emotion, and
 * changing the rating.
 */
package ru.drarerio.app.ui.setrating

import app.mvi.Intent2

sealed interface SetRatingAction : Intent2 {
    data object OnSaveRatingClick : SetRatingAction
    data class OnEmotionClick(val id: Int, val select: Boolean) : SetRatingAction
    data class OnRatingChange(val rating: Float) : SetRatingAction
}
