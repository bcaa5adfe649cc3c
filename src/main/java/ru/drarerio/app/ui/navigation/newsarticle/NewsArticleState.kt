/*
 * Models the news article screen as one of three states: loading, failure carrying an error, or
 * loaded data. The loaded state also builds the ordered list of rows the screen shows.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import app.model.ContentType
import app.model.ContentFeed
import app.ui.sections.ExpandableItem
import kotlinx.collections.immutable.ImmutableList
import app.mvi.UiState
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import app.ui.model.CommentsItem
import app.ui.model.EmotionsItem
import app.ui.model.ListItem
import app.ui.model.UiEmotion
import app.ui.model.UiNewsArticle
import app.ui.model.UiNewsItem

sealed interface NewsArticleState : UiState {
    data object Loading : NewsArticleState
    data class Failure(val error: GenericError) : NewsArticleState

    /**
     * Holds the article with its related news and emotions, plus separate loading flags for the
     * top indicator, swipe-to-refresh and emotions. emotionsBackup is kept alongside emotions.
     */
    data class Data(
        val newsArticle: UiNewsArticle,
        val relatedNews: List<UiNewsItem>,
        val emotions: ImmutableList<UiEmotion>,
        val emotionsBackup: ImmutableList<UiEmotion>,
        val isTopLoading: Boolean,
        val isSwipeToRefreshLoading: Boolean,
        val isEmotionsLoading: Boolean,
    ) : NewsArticleState {

        /**
         * Built once when the object is created, so a changed list needs a new Data. The order is
         * emotions row, discussion header, comments row, then read-also header and related news.
         * Example: no emotions and three related news give 2 + 1 + 3 = 6 items.
         */
        val items: List<ListItem> = mutableListOf<ListItem>().apply {
            if (emotions.isNotEmpty()) {
                add(EmotionsItem(emotions))
            }

            add(ExpandableItem(ContentFeed.DISCUSSION))

            add(
                CommentsItem(
                    type = ContentType.NEWS,
                    contentId = newsArticle.id,
                    commentsTotal = newsArticle.commentsTotal,
                    commentsNew = newsArticle.commentsNew,
                    isSoonEpisode = false,
                    isWatchedEpisode = false,
                    contentAlias = newsArticle.alias
                )
            )

            // The read-also header is added only when there is at least one related item, so an
            // empty list never leaves a header standing alone.
            if (relatedNews.isNotEmpty()) {
                add(ExpandableItem(ContentFeed.READ_ALSO))
                addAll(relatedNews)
            }
        }
    }
}
