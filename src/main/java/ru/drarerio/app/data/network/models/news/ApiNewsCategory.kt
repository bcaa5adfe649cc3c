/*
 * Maps a network news category to its UI model.
 */
package ru.drarerio.app.data.network.models.news

import app.ui.model.UiNewsCategory

data class ApiNewsCategory(
    val title: String?,
    val alias: String?
) {
    /**
     * A null title or alias becomes an empty string.
     */
    fun toUi() = UiNewsCategory(title.orEmpty(), alias.orEmpty())
}
