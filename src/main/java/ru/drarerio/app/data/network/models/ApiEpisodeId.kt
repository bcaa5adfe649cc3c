/*
 * Maps a network episode reference to a UI episode id, returning null unless both episodeId and
 * showId are present.
 */
package ru.drarerio.app.data.network.models

import app.ui.model.UiEpisodeId

data class ApiEpisodeId(
    val episodeId: Int?,
    val showId: Int?,
) {
    fun toUi(): UiEpisodeId? {
        val resolvedEpisodeId = episodeId ?: return null
        val resolvedShowId = showId ?: return null
        return UiEpisodeId(
            episodeId = resolvedEpisodeId,
            showId = resolvedShowId,
        )
    }
}
