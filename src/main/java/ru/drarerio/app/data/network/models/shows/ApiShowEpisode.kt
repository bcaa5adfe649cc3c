/*
 * Models one show episode for the network layer, with nearly every field nullable. It can choose a
 * preferred air date and build the shorter ApiEpisodeSummary, which leaves out rating, watch
 * counts, online links and restriction flags.
 */
package ru.drarerio.app.data.network.models.shows

import ru.drarerio.app.data.network.models.ApiEpisodeRating
import ru.drarerio.app.data.network.models.ApiOnlineEmbed
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiImageInfo
import ru.drarerio.app.data.network.models.common.ApiOnlineLink

data class ApiShowEpisode(
    val id: Int,
    val title: String?,
    val showId: Int,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val airDate: String?,
    val airDateUTC: String?,
    val productionNumber: String?,
    val sequenceNumber: Int?,
    val externalUrl: String?,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val shortName: String?,
    val totalWatched: Int?,
    val rating: ApiEpisodeRating?,
    val commentsCount: Int?,
    val onlineLinks: List<ApiOnlineLink>?,
    val onlineLinkExclusive: ApiOnlineLink?,
    val onlineEmbed: ApiOnlineEmbed?,
    val images: List<String>?,
    val isSpecial: Boolean?,
    val hideComments: Boolean?,
    val isRestricted: Boolean?,
) {
    /**
     * Prefers airDateUTC unless it is null, empty or blank, so a UTC value of "  " still yields
     * airDate, which may itself be null.
     */
    @Suppress("unused")
    val airDateUTCorAirDate: String?
        get() = if (!airDateUTC.isNullOrBlank()) airDateUTC else airDate

    /**
     * Arguments are positional, so their order must follow ApiEpisodeSummary's constructor; the
     * trailing 0, false and nulls are fixed constants, not taken from this episode.
     */
    @Suppress("unused")
    fun toApiEpisodeSummary(): ApiEpisodeSummary = ApiEpisodeSummary(
        id,
        title,
        showId,
        seasonNumber,
        episodeNumber,
        airDate,
        airDateUTC,
        image,
        imageInfo,
        images,
        shortName,
        commentsCount,
        0,
        isSpecial,
        false,
        null,
        null,
    )
}
