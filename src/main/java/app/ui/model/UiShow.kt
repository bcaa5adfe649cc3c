/*
 * Holds everything the UI shows about one show: ids, ratings from several sources, images, genres,
 * episode summaries, per-season id maps, network and online links. The fields are plain values
 * with no behaviour. The one derived value checks the episode summaries against the season id
 * lists.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.common.ApiOnlineLink

data class UiShow(
    val id: Int,
    val title: String,
    val titleOriginal: String,
    val totalSeasons: Int,
    val status: ShowStatus?,
    val description: String,
    val country: String,
    val countryTitle: String,
    val started: String?,
    val ended: String?,
    val year: Int?,
    val kinopoiskId: Int?,
    val kinopoiskRating: Double,
    val kinopoiskVoted: Int,
    val kinopoiskUrl: String?,
    val tvrageId: Int?,
    val imdbId: Int?,
    val imdbRating: Double,
    val imdbVoted: Int,
    val imdbUrl: String?,
    val watching: Int,
    val watchingTotal: Int,
    val voted: Int,
    val rating: Float,
    val runtime: Int,
    val runtimeTotal: String,
    val image: String?,
    val images: List<String>,
    val imageInfo: UiImageInfo?,
    val genres: List<Genre>?,
    val episodes: List<UiEpisodeSummary>,
    val episodeIdsBySeason: Map<Int, List<Int>>,
    val specialIdsBySeason: Map<Int, List<Int>>,
    val network: UiNetwork?,
    val onlineLinks: List<ApiOnlineLink>,
    val onlineLinkExclusive: ApiOnlineLink?,
    val promoUrl: String?,
    val isTop250: Boolean,
    val isTrending: Boolean,
    val canRate: Boolean,
) {
    // True when the episode count equals the number of ids listed across all seasons.
    val allEpisodesInSeasons = this.episodes.size == this.episodeIdsBySeason.values.sumOf {
        // For example, seasons mapped to [10, 11] and [12] sum to 3, so three episode summaries
        // give true; ids in specialIdsBySeason are not counted.
        it.size
    }
    /**
     * As a data class, network info compares and copies its id, title and country together as one
     * value.
     */
    data class UiNetwork(val id: Int, val title: String, val country: String)
}
