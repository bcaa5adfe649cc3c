/*
 * Groups one article with related news summaries and emotions; both lists are non-null, unlike the
 * article.
 */
package ru.drarerio.app.data.network.models.news

import ru.drarerio.app.data.network.models.ApiEmotion

data class ApiBatchNewsArticleWithRelatedNews(
    val article: ApiNewsArticle,
    val relatedNews: List<ApiNewsSummary>,
    val emotions: List<ApiEmotion>,
)
