/*
 * Maps a network trends payload of chart rows and catalog movies into its UI model.
 */
package ru.drarerio.app.data.network.models

import ru.drarerio.app.data.network.models.movies.ApiMovieFromCatalog
import app.ui.model.UiMovieTrends

data class ApiMovieTrends(
    val chart: List<List<Int>>?,
    val movies: List<ApiMovieFromCatalog>?
) {
    /**
     * A null chart or movie list becomes empty, and mapNotNull drops movies whose toUi returns
     * null.
     */
    fun toUi(): UiMovieTrends = UiMovieTrends(
        chart = chart ?: emptyList(),
        movies = (movies ?: emptyList()).mapNotNull { it.toUi() }
    )
}
