/*
 * Defines one-off events the reducer emits to persist the selected emotion ids or a rating.
 */
package ru.drarerio.app.ui.setrating

import app.mvi.UiEffect

sealed interface SetRatingEvent : UiEffect {
    data class SaveEmotions(val emotionIds: List<Int>) : SetRatingEvent
    data class SaveRating(val rating: Float, val dismiss: Boolean) : SetRatingEvent
}
