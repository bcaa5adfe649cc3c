/*
 * Builds, for each season, full episode summaries from that season's episode ids by joining
 * episode data and profile data on id. An id missing from either list leaves that side null in its
 * summary.
 */
package app.mapper

import app.ui.fragment.mapNotNullParallel
import app.ui.model.UiEpisodeFullSummary
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiProfileEpisodeSummary

class UiEpisodeFullSummaryListMerger {

    suspend fun merge(
        episodeIdsBySeason: Map<Int, List<Int>>,
        specialEpisodeIdsBySeason: Map<Int, List<Int>>,
        episodes: List<UiEpisodeSummary>,
        profileEpisodes: List<UiProfileEpisodeSummary>
    ): Map<Int, List<UiEpisodeFullSummary>> {
        // associateBy keeps the last item for a duplicate id.
        val episodesById = episodes.associateBy { it.id }
        val profileEpisodesById = profileEpisodes.associateBy { it.id }
        // Flattened across all seasons, so an id listed as special in any season is special
        // wherever it appears.
        val specialEpisodeIds = specialEpisodeIdsBySeason.values.flatten().toSet()

        // mapValues keeps every season key and the order of ids within each season.
        return episodeIdsBySeason.mapValues { (season, episodeIds) ->
            mapNotNullParallel(episodeIds) { episodeId ->
                UiEpisodeFullSummary(
                    episodeId = episodeId,
                    seasonNumber = season,
                    isSpecial = episodeId in specialEpisodeIds,
                    episode = episodesById[episodeId],
                    profileEpisode = profileEpisodesById[episodeId]
                )
            }
        }
    }
}
