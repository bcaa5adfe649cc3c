/*
 * Network form of an online episode together with its owning show summary.
 */
package ru.drarerio.app.data.network.models.common

data class ApiOnlineEpisode(
    val id: Int,
    val title: String,
    val image: String?,
    val shortName: String?,
    val onlineEmbed: String?,
    val createdAt: String?,
    val show: ApiShowSummary,
    val images: List<String>? = null
)
