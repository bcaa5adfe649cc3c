/*
 * Holds a movie record from the network API, where every field is nullable, and maps it to the
 * smaller catalog and user-summary models. The catalog conversion is built on the summary
 * conversion, so any change to the summary mapping also changes the catalog result.
 */
package ru.drarerio.app.data.network.models.movies

import ru.drarerio.app.data.network.models.common.ApiImageInfo
import ru.drarerio.app.data.network.models.common.ApiOnlineLink

/**
 * API модель фильма
 */
data class ApiMovie(
    val id: Int?,
    val title: String?,
    val titleOriginal: String?,
    val description: String?,
    val status: ApiMovieStatus?,
    val countries: List<ApiMovieCountry>?,
    val productionCompanies: List<ApiMovieProductionCompany>?,
    val releaseDate: String?,
    val year: Int?,
    val kinopoiskId: Int?,
    val kinopoiskRating: Float?,
    val kinopoiskVoted: Int?,
    val kinopoiskUrl: String?,
    val imdbId: String?,
    val imdbRating: Float?,
    val imdbVoted: Int?,
    val imdbUrl: String?,
    val watched: Int?,
    val watchingTotal: Int?,
    val voted: Int?,
    val rating: Float?,
    val runtime: Int?,
    val runtimeText: String?,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val genreIds: List<Int>?,
    val onlineLinks: List<ApiOnlineLink>?,
    val commentsTotal: Int?,
    val commentsNew: Int?,
    val top250: Boolean?,
    val trends: Boolean?,
    val canRate: Boolean?
) {

    /**
     * Конвертирует ApiMovie в ApiMovieFromCatalog
     */
    fun toApiMovieFromCatalog(): ApiMovieFromCatalog {
        // The summary is the only data taken from this movie; the two other constructor slots are
        // always passed as null.
        return ApiMovieFromCatalog(
            toApiUserMovieSummary(),
            null,
            null
        )
    }

    /**
     * Конвертирует ApiMovie в ApiUserMovieSummary
     */
    fun toApiUserMovieSummary(): ApiUserMovieSummary {
        // Arguments are positional, so their order must follow the ApiUserMovieSummary
        // constructor. The Kinopoisk, IMDb, runtime, description and comment fields are dropped.
        // One slot always gets 0, and three always get null.
        return ApiUserMovieSummary(
            id,
            title,
            titleOriginal,
            status,
            year,
            releaseDate,
            watched,
            voted,
            rating,
            image,
            imageInfo,
            0,
            null,
            countries,
            genreIds,
            null,
            canRate
        )
    }
}
