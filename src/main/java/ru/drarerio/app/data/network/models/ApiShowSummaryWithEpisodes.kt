/*
 * Turns a network show with its episodes into the UI model, and returns null for the whole result
 * when the show is missing or its own conversion yields null.
 */
package ru.drarerio.app.data.network.models

import app.ui.model.UiShowSummaryWithEpisodes
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiShowSummaryWithEpisodes(
    val show: ApiShowSummary?,
    val episodes: List<ApiEpisodeSummary>?
) {
    suspend fun toUi(): UiShowSummaryWithEpisodes? {
        return show?.toUi()?.let { show ->
            UiShowSummaryWithEpisodes(
                show = show,
                episodes = (episodes ?: emptyList()).mapNotNull { episode -> episode.toUi() }
            )
        }
    }
}
