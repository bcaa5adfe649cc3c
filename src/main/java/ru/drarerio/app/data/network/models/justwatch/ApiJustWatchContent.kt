/*
 * Holds a nullable title link and link list from the network and turns them into a non-null UI
 * model.
 */
package ru.drarerio.app.data.network.models.justwatch

import app.ui.model.UiJustWatchContent

// ==================== JustWatch Models ====================

data class ApiJustWatchContent(
    val titleLink: String?,
    val links: List<ApiJustWatchLink>?
) {
    /**
     * A null link list becomes an empty list, and each entry is converted by its own toUi.
     */
    fun toUi() = UiJustWatchContent(
        titleLink = titleLink.orEmpty(),
        watchLinks = (links.orEmpty()).map { it.toUi() }
    )

    companion object {
        // Calling toUi on this gives an empty title link and no watch links.
        fun empty() = ApiJustWatchContent(titleLink = null, links = null)
    }
}
