/*
 * Holds one episode as parsed from a network response, with optional extra images, special flag
 * and nested show summary defaulting when absent.
 */
package ru.drarerio.app.data.network.models.common

data class ApiEpisode(
    val id: Int,
    val title: String,
    val showId: Int,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val airDate: String?,
    val airDateUTC: String?,
    val image: String?,
    val shortName: String,
    val commentsCount: Int,
    val hasEmbed: Boolean,
    val images: List<String>? = null,
    val isSpecial: Boolean = false,
    val show: ApiShowSummary? = null
) {
    /**
     * Prefers airDateUTC, falling back to airDate when it is null or blank; e.g. airDateUTC " "
     * returns airDate, possibly null.
     */
    val airDateUTCorAirDate: String?
        get() = if (!airDateUTC.isNullOrBlank()) airDateUTC else airDate
}
