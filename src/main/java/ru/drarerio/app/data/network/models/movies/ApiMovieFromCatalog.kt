/*
 * Wraps a catalog entry whose conversion keeps only the nested movie summary.
 */
package ru.drarerio.app.data.network.models.movies

import app.domain.UiUserMovieSummary

data class ApiMovieFromCatalog(
    val movie: ApiUserMovieSummary?,
    val audience: Int?,
    val status: ApiMovieWatchStatus?,
){
    /**
     * Returns null when movie is null or its own conversion gives null.
     */
    fun toUi(): UiUserMovieSummary? {
        val uiFavoriteMovieSummary = movie?.toUi() ?: return null

        return uiFavoriteMovieSummary
    }
}
