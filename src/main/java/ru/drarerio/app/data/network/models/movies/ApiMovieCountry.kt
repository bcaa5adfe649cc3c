/*
 * Holds a country from the network response and converts it to the domain model.
 */
package ru.drarerio.app.data.network.models.movies

import app.domain.UiMovieCountry

data class ApiMovieCountry(
    val alias: String?,
    val title: String?,
){

    /**
     * Returns null when alias or title is null or empty; whitespace-only values still pass,
     * because only isEmpty is checked.
     */
    fun toUi(): UiMovieCountry? {
        val uiAlias = alias ?: ""
        if (uiAlias.isEmpty()) return null

        val uiTitle = title ?: ""
        if (uiTitle.isEmpty()) return null

        return UiMovieCountry(
            alias = uiAlias,
            title = uiTitle,
        )
    }
}
