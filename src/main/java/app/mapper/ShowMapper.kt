/*
 * Converts an API show into UiShow, mostly field by field, trimming both titles and turning absent
 * strings and lists into empty ones and absent counters and ratings into zero. Nested parts are
 * converted through toUi extensions, and the network through the injected ShowNetworkMapper.
 * Season counts are converted once and then split into two maps keyed by season number.
 */
package app.mapper

import app.ui.model.UiShow
import ru.drarerio.app.data.network.models.common.ApiShow

// ---------- Main show mapper ----------

class ShowMapper(
    private val apiNetworkToUiNetwork: ShowNetworkMapper
) : Mapper<ApiShow, UiShow> {

    override suspend fun map(from: ApiShow): UiShow {
        // Converted once and reused for both maps; entries whose toUi gives null are dropped, and
        // if two entries share a season number, associate keeps the later one, so seasons [1, 2,
        // 1] yield the ids of the third entry under key 1.
        val seasonCounts = from.seasonCounts.orEmpty().mapNotNull { it.toUi() }

        // The defaults are not uniform: canRate counts as true when absent, top250 and trends
        // count as false unless exactly true, and genres stays null when absent while episodes
        // becomes an empty list.
        return UiShow(
            id = from.id,
            title = from.title.trim(),
            titleOriginal = from.titleOriginal.trim(),

            totalSeasons = from.totalSeasons,
            status = from.status?.toUiShowStatus(),
            description = from.description.orEmpty(),

            country = from.country.orEmpty(),
            countryTitle = from.countryTitle.orEmpty(),
            started = from.started,
            ended = from.ended,
            year = from.year,

            // External services
            kinopoiskId = from.kinopoiskId,
            kinopoiskRating = from.kinopoiskRating ?: 0.0,
            kinopoiskVoted = from.kinopoiskVoted ?: 0,
            kinopoiskUrl = from.kinopoiskUrl,
            tvrageId = from.tvrageId,
            imdbId = from.imdbId,
            imdbRating = from.imdbRating ?: 0.0,
            imdbVoted = from.imdbVoted ?: 0,
            imdbUrl = from.imdbUrl,

            // Stats
            watching = from.watching ?: 0,
            watchingTotal = from.watchingTotal ?: 0,
            voted = from.voted ?: 0,
            rating = from.rating ?: 0f,

            // Runtime
            runtime = from.runtime ?: 0,
            runtimeTotal = from.runtimeTotal.orEmpty(),

            // Images
            image = from.image,
            images = from.images.orEmpty(),
            imageInfo = from.imageInfo?.toUi(),

            // Collections
            genres = from.genres?.mapNotNull { it.toUi() },
            episodes = from.episodes.orEmpty().mapNotNull { it.toUi() },

            episodeIdsBySeason = seasonCounts
                .associate { it.seasonNumber to it.episodeIds },

            specialIdsBySeason = seasonCounts
                .associate { it.seasonNumber to it.specialIds },

            // Network object
            network = from.network?.let { apiNetworkToUiNetwork.map(it) },

            // Online / promo
            onlineLinks = from.onlineLinks.orEmpty(),
            onlineLinkExclusive = from.onlineLinkExclusive,
            promoUrl = from.promoUrl,

            // Flags
            isTop250 = from.top250 == true,
            isTrending = from.trends == true,
            canRate = from.canRate ?: true
        )
    }
}
