/*
 * Video metadata whose fields are all nullable and default to null, so an instance can be built
 * from any subset of them, even none.
 */
package ru.drarerio.app.data.network.models.common

data class ApiYouTubeVideoInfo(
    val type: String? = null,
    val thumbnail_width: Int? = null,
    val thumbnail_height: Int? = null,
    val thumbnail_url: String? = null,
    val provider_name: String? = null,
    val provider_url: String? = null,
    val title: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val author_name: String? = null,
    val author_url: String? = null,
    val html: String? = null,
    val version: String? = null,
)
