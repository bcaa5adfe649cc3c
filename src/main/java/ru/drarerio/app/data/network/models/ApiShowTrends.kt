/*
 * Maps a trends response to the UI model, putting empty lists in place of a missing chart or show
 * list.
 */
package ru.drarerio.app.data.network.models

import app.ui.model.UiShowTrends
import ru.drarerio.app.data.network.models.common.ApiShowFromCatalog

data class ApiShowTrends(
    val chart: List<List<Int>>?,
    val shows: List<ApiShowFromCatalog>?
) {
    fun toUi(): UiShowTrends {
        return UiShowTrends(
            chart = chart ?: emptyList(),
            shows = (shows ?: emptyList()).mapNotNull(ApiShowFromCatalog::toSearchShowItem)
        )
    }
}
