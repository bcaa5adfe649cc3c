/*
 * Sends each list operation as one service.call whose list param names the target list, with the
 * episode or show id beside it. Every mark and unmark call answers with a Boolean. The reads take
 * no arguments. fetchShowEpisodeIds reads a profile method instead of a lists one.
 */
package app.network.movies

import api.EpisodeListApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.result.Result
import ru.drarerio.app.data.network.models.ApiEpisodeId
import ru.drarerio.app.data.network.models.ApiShowSummaryWithEpisodes
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.lists.ApiListEpisode

/**
 * The user's episode and show lists (lists.*): the favourite episodes and shows ("favorites"), the
 * upcoming episodes ("soon") and the skipped episodes ("ignored").
 * The episode calls follow EpisodeRepositoryImpl's callers: unmarkEpisodeSkipped adds a favourite
 * (the add-to-list sheet), and markEpisodeAsWatched and markEpisodeSkipped add to and remove from
 * the ignored list (the episode screen's Archive item).
 */
class ApiListsRepositoryIml(
    private val service: DrareRioServiceApi,
) : EpisodeListApi {

    /**
     * Reads the "favorites" episode list. unmarkEpisodeAsWatched removes from this same list, and
     * unmarkEpisodeSkipped adds to it.
     */
    override suspend fun fetchUnwatchedEpisodes(): Result<List<ApiListEpisode>> =
        service.call(ApiSchema.LISTS_EPISODES, ApiParams(list = "favorites"), ListEpisodeListTypeToken().type)

    /**
     * Reads the "soon" list; no method here adds to it or removes from it.
     */
    override suspend fun fetchWatchedEpisodes(): Result<List<ApiListEpisode>> =
        service.call(ApiSchema.LISTS_EPISODES, ApiParams(list = "soon"), ListEpisodeListTypeToken().type)

    override suspend fun fetchShowsInList(): Result<List<ApiShowSummary>> =
        service.call(ApiSchema.LISTS_SHOWS, ApiParams(list = "favorites"), ShowSummaryListTypeToken().type)

    override suspend fun markEpisodeAsWatched(episodeId: Int): Result<Boolean> =
        service.call(ApiSchema.LISTS_ADD_EPISODE, ApiParams(id = episodeId, list = "ignored"), BooleanTypeToken().type)

    /**
     * Removes the episode from "favorites"; the episode id is sent as id, not as episodeId.
     */
    override suspend fun unmarkEpisodeAsWatched(episodeId: Int): Result<Boolean> =
        service.call(ApiSchema.LISTS_REMOVE_EPISODE, ApiParams(id = episodeId, list = "favorites"), BooleanTypeToken().type)

    /**
     * Sends no params, and the answer is a list of ApiShowSummaryWithEpisodes.
     */
    override suspend fun fetchShowEpisodesForTracking(): Result<List<ApiShowSummaryWithEpisodes>> =
        service.call(ApiSchema.LISTS_TRACKING, ApiParams(), ShowWithEpisodesListTypeToken().type)

    /**
     * Adds the show to the "favorites" show list, sent as showId. unmarkShowAsFullyWatched removes
     * it from that same list.
     */
    override suspend fun markShowAsFullyWatched(showId: Int): Result<Boolean> =
        service.call(ApiSchema.LISTS_ADD_SHOW, ApiParams(showId = showId, list = "favorites"), BooleanTypeToken().type)

    override suspend fun markEpisodeSkipped(episodeId: Int): Result<Boolean> =
        service.call(ApiSchema.LISTS_REMOVE_EPISODE, ApiParams(id = episodeId, list = "ignored"), BooleanTypeToken().type)

    /**
     * Uses PROFILE_SHOW_EPISODE_IDS rather than a lists schema, with showId as the only param.
     */
    override suspend fun fetchShowEpisodeIds(showId: Int): Result<List<ApiEpisodeId>> =
        service.call(ApiSchema.PROFILE_SHOW_EPISODE_IDS, ApiParams(showId = showId), EpisodeIdListTypeToken().type)

    override suspend fun unmarkShowAsFullyWatched(showId: Int): Result<Boolean> =
        service.call(ApiSchema.LISTS_REMOVE_SHOW, ApiParams(showId = showId, list = "favorites"), BooleanTypeToken().type)

    override suspend fun unmarkEpisodeSkipped(episodeId: Int): Result<Boolean> =
        service.call(ApiSchema.LISTS_ADD_EPISODE, ApiParams(id = episodeId, list = "favorites"), BooleanTypeToken().type)
}
