package ru.drarerio.app.ui.navigation.newsarticle

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface NewsArticleEvent : UiEffect {
    /**
     * A failure while the article is already shown.
     */
    data class Error(val error: GenericError) : NewsArticleEvent

    /**
     * Sent when an emotion is set by a signed-out user.
     */
    data object Refresh : NewsArticleEvent
}
