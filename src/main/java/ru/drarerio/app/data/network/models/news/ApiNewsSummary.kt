/*
 * Holds one news summary from the network (text, media links, author, comment counts and pin
 * flag), with every field nullable so missing values arrive as null.
 */
package ru.drarerio.app.data.network.models.news

import ru.drarerio.app.data.network.models.common.ApiImageInfo

data class ApiNewsSummary(
    val id: Int?,
    val title: String?,
    val alias: String?,
    val foreword: String?,
    val publishedAt: String?,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val author: ApiNewsAuthor?,
    val source: String?,
    val video: String?,
    val commentsTotal: Int?,
    val commentsNew: Int?,
    val images: List<String>?,
    val isPinned: Boolean?
)
