/*
 * Builds one UI episode from an episode, the profile's own episode entry and the users who rated
 * it, delegating to two injected mappers. The online link configs and both feature flags reach
 * only the show-episode mapper.
 */
package app.mapper

import app.ui.model.UiOnlineLinkConfig
import app.ui.model.UiFullEpisode
import ru.drarerio.app.data.network.models.profile.ApiFullEpisode

class FullEpisodeMapper(
    private val apiShowEpisodeToUiShowEpisode: ShowEpisodeMapper,
    private val apiProfileEpisodeToUiProfileEpisode: EpisodeMapper
) {
    suspend fun map(
        apiFullEpisode: ApiFullEpisode,
        onlineLinkConfigs: List<UiOnlineLinkConfig>,
        isJustWatchEnabled: Boolean,
        isAdInfoEnabled: Boolean
    ) = UiFullEpisode(
        episode = apiFullEpisode.episode.let { apiShowEpisodeToUiShowEpisode.map(it, onlineLinkConfigs, isJustWatchEnabled, isAdInfoEnabled) },
        profileEpisode = apiFullEpisode.apiProfileEpisode?.let { apiProfileEpisodeToUiProfileEpisode.map(it) },
        apiUsersRatedEpisode = apiFullEpisode.apiFriendsRatedEpisode ?: emptyList()
    )
}
