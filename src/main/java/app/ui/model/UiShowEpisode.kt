package app.ui.model

import app.utils.OnlineLinksContainer
import java.time.OffsetDateTime

/**
 * A show episode as the episode screen shows it. airDateUTC is the air date (UTC when known).
 */
data class UiShowEpisode(
    val id: Int,
    val title: String?,
    val showId: Int,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val airDateUTC: OffsetDateTime?,
    val productionNumber: String?,
    val sequenceNumber: Int?,
    val externalUrl: String?,
    val image: String?,
    val imageInfo: UiImageInfo?,
    val shortName: String?,
    val totalWatched: Int,
    val rating: UiEpisodeRating?,
    val commentsCount: Int,
    val onlineLinkSection: OnlineLinksContainer?,
    val onlineEmbed: UiOnlineEmbed?,
    val images: List<String>,
    val isSpecial: Boolean,
)
