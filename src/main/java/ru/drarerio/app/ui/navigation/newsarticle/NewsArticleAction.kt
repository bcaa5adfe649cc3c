/*
 * Inputs the news-article reducer handles: a load request and its outcome, an emotion tap, and the
 * outcome of saving the chosen emotions.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import kotlinx.collections.immutable.ImmutableList
import app.mvi.Intent2
import app.ui.model.UiEmotion
import app.ui.model.UiNewsArticle
import app.ui.model.UiNewsItem
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface NewsArticleAction : Intent2 {

    /**
     * bySwipeToRefresh picks which loading flag the reducer raises when content is already shown.
     */
    data class Load(val bySwipeToRefresh: Boolean) : NewsArticleAction

    data class LoadSuccess(
        val newsArticle: UiNewsArticle,
        val relatedNews: List<UiNewsItem>,
        val emotions: ImmutableList<UiEmotion>
    ) : NewsArticleAction

    data class LoadFailure(val error: GenericError) : NewsArticleAction

    /**
     * isAuthorized decides whether the reducer saves the change or only asks for sign-in.
     */
    data class OnEmotionButtonClick(
        val id: Int,
        val select: Boolean,
        val isAuthorized: Boolean
    ) : NewsArticleAction

    data class OnSetEmotionsFailure(val error: GenericError) : NewsArticleAction

    data class OnSetEmotionsSuccess(val selectedIds: List<Int>) : NewsArticleAction
}
