/*
 * Holds one full news article for the UI, joining its text, media, publish time and comment counts
 * with author and tag models from the network layer.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.news.ApiNewsAuthor
import ru.drarerio.app.data.network.models.news.ApiNewsTag

data class UiNewsArticle(
    val id: Int,
    val title: String,
    val alias: String,
    val foreword: String,
    val publishedAt: String,
    val image: String,
    val imageHash: String,
    val author: ApiNewsAuthor?,
    val source: String,
    val video: String,
    val commentsTotal: Int,
    val commentsNew: Int,
    val content: String,
    val mediaSource: String,
    val tags: List<ApiNewsTag>,
    val category: UiNewsCategory?
) : ListItem
