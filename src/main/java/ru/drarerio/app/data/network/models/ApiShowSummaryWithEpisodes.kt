package ru.drarerio.app.data.network.models

import app.ui.model.ShowSummaryWithEpisodes
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiShowSummaryWithEpisodes(
    val show: ApiShowSummary?,
    val episodes: List<ApiEpisodeSummary>?
) {
    /**
     * Returns null when show is missing or its toUi() gives null; a null episode list becomes
     * empty.
     */
    suspend fun toUi(): ShowSummaryWithEpisodes? {
        return show?.toUi()?.let { show ->
            ShowSummaryWithEpisodes(
                show = show,
                episodes = (episodes ?: emptyList()).map { episode -> episode.toUi() }
            )
        }
    }
}
