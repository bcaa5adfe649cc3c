/*
 * Maps one season's episode and special id lists to the UI model.
 */
package ru.drarerio.app.data.network.models

import app.ui.model.UiSeasonCounts

data class ApiSeasonCounts(
    val seasonNumber: Int?,
    val episodeIds: List<Int>?,
    val specialIds: List<Int>?
) {
    /**
     * A missing season number yields null, while missing id lists become empty lists.
     */
    fun toUi(): UiSeasonCounts? = seasonNumber?.let {
        UiSeasonCounts(
            seasonNumber,
            episodeIds ?: emptyList(),
            specialIds ?: emptyList()
        )
    }
}
