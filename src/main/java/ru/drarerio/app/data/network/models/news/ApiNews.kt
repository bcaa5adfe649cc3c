/*
 * Holds one news item with an embedded author; video, comment counts and images default to null
 * when they are not supplied.
 */
package ru.drarerio.app.data.network.models.news

data class ApiNews(
    val id: Int,
    val title: String,
    val alias: String,
    val foreword: String,
    val publishedAt: String,
    val image: String,
    val author: ApiNewsAuthor,
    val video: String? = null,
    val commentsTotal: Int? = null,
    val commentsNew: Int? = null,
    val images: List<String>? = null
)
