/*
 * Converts a list entry into a UI episode paired with its show, returning null when either the
 * episode or the show is missing.
 */
package app.mapper

import app.ui.model.UiListEpisode
import ru.drarerio.app.data.network.models.lists.ApiListEpisode

class ListEpisodeMapper : Mapper<ApiListEpisode, UiListEpisode?> {

    override suspend fun map(from: ApiListEpisode): UiListEpisode? {
        val uiEpisode = from.episode?.toUi() ?: return null
        val uiShow = from.show?.toUi() ?: return null
        // Missing online count and runtime both default to 0.
        return UiListEpisode(
            episode = uiEpisode,
            show = uiShow,
            episodeOnlineCount = from.episodeOnlineCount ?: 0,
            runtime = from.runtime ?: 0
        )
    }
}
