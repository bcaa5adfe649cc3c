/*
 * Network shape of one news article; every field is nullable, so callers must supply a default for
 * any value the response omits.
 */
package ru.drarerio.app.data.network.models.news

data class ApiNewsArticle(
    val id: Int?,
    val title: String?,
    val alias: String?,
    val foreword: String?,
    val publishedAt: String?,
    val image: String?,
    val author: ApiNewsAuthor?,
    val source: String?,
    val video: String?,
    val commentsTotal: Int?,
    val commentsNew: Int?,
    val content: String?,
    val mediaSource: String?,
    val tags: List<ApiNewsTag>?,
    val images: List<String>?,
    val category: ApiNewsCategory?
)
