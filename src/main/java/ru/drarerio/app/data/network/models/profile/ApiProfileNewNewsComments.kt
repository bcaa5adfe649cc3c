package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.news.ApiNewsSummary

/**
 * New comments (or replies) on one news article.
 */
data class ApiProfileNewNewsComments(
    val count: Int?,
    val news: ApiNewsSummary?,
) : ApiProfileNewCommentsContent {
    override val contentId: Int?
        get() = news?.id
}
