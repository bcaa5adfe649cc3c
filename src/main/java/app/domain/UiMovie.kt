/*
 * Holds a movie's full details for display: titles, status, countries, studios, Kinopoisk and IMDb
 * ratings and votes, watch and rating totals, runtime, image data, genre ids, online links and
 * comment counts.
 */
package app.domain

import app.ui.model.UiImageInfo
import ru.drarerio.app.data.network.models.common.ApiOnlineLink

/**
 * Only status, year, kinopoiskId, imdbId and imageInfo are nullable; onlineLinks keeps the network
 * ApiOnlineLink type.
 */
data class UiMovie(
    val id: Int,
    val title: String,
    val titleOriginal: String,
    val description: String,
    val status: MovieStatus?,
    val countries: List<UiMovieCountry>,
    val productionCompanies: List<UiMovieProductionCompany>,
    val releaseDate: String,
    val year: Int?,
    val kinopoiskId: Int?,
    val kinopoiskRating: Float,
    val kinopoiskVoted: Int,
    val kinopoiskUrl: String,
    val imdbId: String?,
    val imdbRating: Float,
    val imdbVoted: Int,
    val imdbUrl: String,
    val watched: Int,
    val watchingTotal: Int,
    val voted: Int,
    val rating: Float,
    val runtime: Int,
    val runtimeText: String,
    val image: String,
    val imageInfo: UiImageInfo?,
    val genreIds: List<Int>,
    val onlineLinks: List<ApiOnlineLink>,
    val commentsTotal: Int,
    val commentsNew: Int,
    val isTop250: Boolean,
    val isTrending: Boolean,
    val canRate: Boolean
)
