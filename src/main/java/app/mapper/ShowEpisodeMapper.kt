/*
 * Converts a network episode into the UI episode model. It hands rating and embed conversion to
 * the injected mappers, and it hands building the watch-link section to WatchLinkFactory. map
 * first merges the episode's online links into one list and passes that list to the factory
 * together with the caller's link configs and both feature flags. It then copies the remaining
 * fields, replacing absent counters with 0, an absent image list with an empty list and an absent
 * special flag with false.
 */
package app.mapper

import app.ui.model.UiOnlineLinkConfig
import app.ui.model.UiShowEpisode
import app.util.DateUtils
import app.utils.WatchLinkFactory
import ru.drarerio.app.data.network.models.common.ApiOnlineLink
import ru.drarerio.app.data.network.models.shows.ApiShowEpisode

class ShowEpisodeMapper(
    private val apiEpisodeRatingToUiEpisodeRating: EpisodeRatingMapper,
    private val apiOnlineEmbedToUiOnlineEmbed: OnlineEmbedMapper,
) {

    /**
     * The two boolean flags are used only by the link factory and change no other field of the
     * result.
     */
    suspend fun map(
        from: ApiShowEpisode,
        linkConfigs: List<UiOnlineLinkConfig>,
        isJustWatchEnabled: Boolean,
        isAdInfoEnabled: Boolean,
    ): UiShowEpisode {
        // Regular links first, the exclusive one (if any) appended last
        val linkSection = from.onlineLinks.let {
            WatchLinkFactory.buildLinkSection(
                isJustWatchLinksAvailable = isJustWatchEnabled,
                apiOnlineLinks = ArrayList<ApiOnlineLink>().apply {
                    // The check is true only for a non-null list that has items, so a null
                    // onlineLinks adds nothing, while the exclusive link may still be added; the
                    // factory can therefore get an empty list, a list with only the exclusive
                    // link, or both kinds.
                    if (it?.isNotEmpty() == true)
                        addAll(it)
                    from.onlineLinkExclusive?.let { exclusive -> add(exclusive) }
                },
                onlineLinkConfigs = linkConfigs,
                isAdInfoEnabled = isAdInfoEnabled,
            )
        }
        // The air date comes from airDateUTCorAirDate. When that value is null, the date stays
        // null and the parser is not called.
        return UiShowEpisode(
            id = from.id,
            title = from.title,
            showId = from.showId,
            seasonNumber = from.seasonNumber,
            episodeNumber = from.episodeNumber,
            airDateUTC = from.airDateUTCorAirDate?.let { DateUtils.parseDateTimeToUtc(it) },
            productionNumber = from.productionNumber,
            sequenceNumber = from.sequenceNumber,
            externalUrl = from.externalUrl,
            image = from.image,
            imageInfo = from.imageInfo?.toUi(),
            shortName = from.shortName,
            totalWatched = from.totalWatched ?: 0,
            rating = from.rating?.let { apiEpisodeRatingToUiEpisodeRating.map(it) },
            commentsCount = from.commentsCount ?: 0,
            onlineLinkSection = linkSection,
            onlineEmbed = from.onlineEmbed?.let { apiOnlineEmbedToUiOnlineEmbed.map(it) },
            images = from.images ?: emptyList(),
            isSpecial = from.isSpecial ?: false
        )
    }
}
