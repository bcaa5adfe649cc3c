/*
 * Covers shows and episodes in a list. It reads unwatched and watched episodes, the shows in the
 * list, episodes for tracking and the episode ids of one show. It also toggles the watched,
 * skipped and fully watched states. Each mark call has a matching unmark call, and every method
 * returns a Result.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.ApiEpisodeId
import ru.drarerio.app.data.network.models.ApiShowSummaryWithEpisodes
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.lists.ApiListEpisode

interface EpisodeListApi {
    suspend fun fetchUnwatchedEpisodes(): Result<List<ApiListEpisode>>
    suspend fun fetchWatchedEpisodes(): Result<List<ApiListEpisode>>
    suspend fun fetchShowsInList(): Result<List<ApiShowSummary>>
    suspend fun markEpisodeAsWatched(episodeId: Int): Result<Boolean>
    suspend fun unmarkEpisodeAsWatched(episodeId: Int): Result<Boolean>
    suspend fun fetchShowEpisodesForTracking(): Result<List<ApiShowSummaryWithEpisodes>>
    suspend fun markShowAsFullyWatched(showId: Int): Result<Boolean>
    suspend fun markEpisodeSkipped(episodeId: Int): Result<Boolean>
    suspend fun fetchShowEpisodeIds(showId: Int): Result<List<ApiEpisodeId>>
    suspend fun unmarkShowAsFullyWatched(showId: Int): Result<Boolean>
    suspend fun unmarkEpisodeSkipped(episodeId: Int): Result<Boolean>
}
