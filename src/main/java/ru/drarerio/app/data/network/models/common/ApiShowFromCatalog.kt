/*
 * Wraps one catalog entry and turns it into a SearchShowItem, pairing the converted show with its
 * trimmed country title.
 */
package ru.drarerio.app.data.network.models.common

import app.ui.model.SearchShowItem

import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus

data class ApiShowFromCatalog(
    val show: ApiShowSummary?,
    val audience: Int?,
    val status: ApiShowWatchStatus?,
    val watchStatus: ApiShowWatchStatus?,
    val hasEmbed: Boolean?,
    val provider: String?,
    val country: String?,
    val countryTitle: String?,
) {
    /** Статус просмотра берётся из show, иначе из watchStatus, иначе из status. */
    fun toSearchShowItem(): SearchShowItem? {
        val s = show ?: return null
        // A null from toUi also yields null, and a null countryTitle becomes an empty string.
        return s.copy(watchStatus = s.watchStatus ?: watchStatus ?: status)
            .toUi()
            ?.let { ui -> SearchShowItem(ui, countryTitle.orEmpty().trim()) }
    }
}
