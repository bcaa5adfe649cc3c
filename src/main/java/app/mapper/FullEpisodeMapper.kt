package app.mapper

import app.ui.model.ListItem
import app.ui.model.UiFullEpisode
import ru.drarerio.app.data.network.models.profile.ApiFullEpisode

class FullEpisodeMapper(
    private val apiShowEpisodeToUiShowEpisode: ShowEpisodeMapper,
    private val apiProfileEpisodeToUiProfileEpisode: EpisodeMapper
) {
    /**
     * The three extra arguments are passed unchanged to the show episode mapper. A missing profile
     * episode stays null, and a missing friends list becomes empty.
     */
    suspend fun map(
        from: ApiFullEpisode,
        parameter: List<ListItem>,
        parameter2: Boolean,
        parameter3: Boolean
    ) = UiFullEpisode(
        episode = from.episode.let { apiShowEpisodeToUiShowEpisode.map(it, parameter, parameter2, parameter3) },
        profileEpisode = from.apiProfileEpisode?.let { apiProfileEpisodeToUiProfileEpisode.map(it) },
        apiUsersRatedEpisode = from.apiFriendsRatedEpisode ?: emptyList()
    )
}
