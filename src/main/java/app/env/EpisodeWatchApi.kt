/*
 * Covers single-episode watch, rating and flag queries, plus bulk updates at the season and show
 * level, all as suspend calls. The two single-episode setters take a getProfileEpisode flag and
 * return a nullable UiProfileEpisode inside Result. The bulk calls return Result of Unit, so they
 * yield no data on success.
 */
package app.env

import app.episodes2.EpisodeInformationItem
import app.result.Result
import app.ui.model.ShareEpisodeData
import app.ui.model.ShowSummary
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiProfileEpisode

interface EpisodeWatchApi {

    suspend fun isEpisodeWatched(episodeId: Int): Result<Boolean>
    /**
     * showId is nullable here, while setEpisodesWatched requires it.
     */
    suspend fun setEpisodeWatched(episodeId: Int, isWatched: Boolean, showId: Int?, getProfileEpisode: Boolean): Result<UiProfileEpisode?>
    suspend fun isEpisodeNew(episodeId: Int): Result<Boolean>
    suspend fun setEpisodeRating(episodeId: Int, rating: Int, getProfileEpisode: Boolean): Result<UiProfileEpisode?>

    suspend fun getEpisodeInfo(episodeId: Int): Result<EpisodeInformationItem>
    /**
     * This call returns a nullable value with no Result, so null is its only signal that nothing
     * came back.
     */
    suspend fun getNextEpisode(episode: UiEpisodeSummary, show: ShowSummary): ShareEpisodeData?

    suspend fun isEpisodeRated(episodeId: Int): Result<Boolean>
    suspend fun isEpisodeSkipped(episodeId: Int): Result<Boolean>
    suspend fun isEpisodeFavorite(episodeId: Int): Result<Boolean>

    suspend fun setEpisodesWatched(episodeIds: List<Int>, showId: Int, isWatched: Boolean): Result<Unit>
    suspend fun unmarkSeason(showId: Int, seasonNumber: Int, includeSpecials: Boolean): Result<Unit>
    suspend fun shiftEpisodeDate(episodeId: Int, shiftDays: Int): Result<Boolean>
    suspend fun markSeasonWatched(
        showId: Int,
        seasonNumber: Int,
        includeSpecials: Boolean,
        includeEpisodesWithoutDates: Boolean
    ): Result<Unit>
    /**
     * Checked and unchecked episode ids for one show are sent together in a single call.
     */
    suspend fun updateSeasonEpisodes(showId: Int, checkedIds: List<Int>, uncheckedIds: List<Int>): Result<Unit>
}
