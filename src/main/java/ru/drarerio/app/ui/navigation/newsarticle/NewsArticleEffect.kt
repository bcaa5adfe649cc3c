/*
 * Requests the news-article reducer sends to its host: load the article, report an error, save
 * selected emotions, or open sign-in.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface NewsArticleEffect : Action {

    data class Load(val fromCache: Boolean) : NewsArticleEffect

    data class Error(val error: GenericError) : NewsArticleEffect

    data class SetEmotions(val emotionIds: List<Int>) : NewsArticleEffect

    data object OpenAuthorization : NewsArticleEffect
}
