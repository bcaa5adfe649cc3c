/*
 * Converts a nullable network genre into the UI genre model.
 */
package ru.drarerio.app.data.network.models.common

import app.ui.model.Genre

data class ApiGenre(
    val id: Int?,
    val title: String?
) {
    fun toUi(): Genre? {
        // Any missing field yields null rather than a Genre.
        val safeId = id ?: return null
        val safeTitle = title ?: return null
        return Genre(
            safeId,
            safeTitle
        )
    }
}
