/*
 * Fetches batched data: stories sized by three separate counts, main news for a named source
 * string, and one full episode by id.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.profile.ApiBatchMainNew
import ru.drarerio.app.data.network.models.profile.ApiBatchStories
import ru.drarerio.app.data.network.models.profile.ApiFullEpisode

interface EpisodeBatchApi {
    suspend fun fetchStories(
        popularShowsCount: Int,
        topCommentedEpisodesCount: Int,
        onlineEpisodesCount: Int
    ): Result<ApiBatchStories>

    suspend fun fetchMainNews(newsSource: String): Result<ApiBatchMainNew>

    suspend fun fetchEpisode(episodeId: Int): Result<ApiFullEpisode>
}
