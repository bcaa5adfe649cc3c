/*
 * Holds an episode summary from the network, every field nullable, and maps it to
 * UiEpisodeSummary, preferring the UTC air date, parsing it to an offset date-time and filling
 * defaults.
 */
package ru.drarerio.app.data.network.models.common

import app.ui.model.UiEpisodeSummary
import app.ui.model.ShowSummary
import java.time.OffsetDateTime
import app.util.parseOffsetDateTime

data class ApiEpisodeSummary(
    val id: Int?,
    val title: String?,
    val showId: Int?,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val airDate: String?,
    val airDateUTC: String?,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val images: List<String>?,
    
    val shortName: String?,
    val commentsCount: Int?,
    val commentsNew: Int?,
    val isSpecial: Boolean?,
    val hasEmbed: Boolean?,
    val runtime: Int?,

    val show: ApiShowSummary?,
) {
    /**
     * Falls back to airDate when airDateUTC is null, empty or whitespace-only; airDate may itself
     * be null.
     */
    fun getAirDateUTCorAirDate(): String? {
        if (airDateUTC != null && !airDateUTC.isBlank()) {
            return airDateUTC
        }
        return airDate
    }

    // Episodes without a season number have no UI model
    fun toUi(): UiEpisodeSummary? {
        // Null ids and counts become 0, missing names become empty, null flags become false, and
        // only the first image is kept.
        return UiEpisodeSummary(
                id ?: 0,
                title ?: "",
                showId,
                seasonNumber ?: return null,
                episodeNumber,
                getAirDateUTCorAirDate()?.let { dateString -> dateString.parseOffsetDateTime() } ,
                images?.firstOrNull(),
                null,
                shortName ?: "",
                commentsCount ?: 0,
                commentsNew ?: 0,
                isSpecial == true,
                hasEmbed == true,
                runtime,
                show?.toUi(),
            )
    }
}
