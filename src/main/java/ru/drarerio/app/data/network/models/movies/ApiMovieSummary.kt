/*
 * Holds one movie's summary as received from the network, with every field nullable, and converts
 * it into the domain UiMovieSummary through toUi, which nested country, genre, status and image
 * models feed through their own conversions.
 */
package ru.drarerio.app.data.network.models.movies

import app.content.ImageUrlBuilder
import app.domain.UiMovieSummary
import ru.drarerio.app.data.network.models.common.ApiGenre
import ru.drarerio.app.data.network.models.common.ApiImageInfo

data class ApiMovieSummary(
    val id: Int?,
    val title: String?,
    val titleOriginal: String?,
    val status: ApiMovieStatus?,
    val year: Int?,
    val releaseDate: String?,
    val watched: Int?,
    val voted: Int?,
    val rating: Float?,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val onlineCount: Int?,
    val countries: List<ApiMovieCountry>?,
    val genreIds: List<Int>?,
    val genres: List<ApiGenre>?,
) {

    /**
     * Missing counts, ids and rating become 0 and missing titles become empty strings, while year,
     * releaseDate and status stay null. The image string is reduced to a hash, and countries or
     * genres whose own toUi yields null are dropped. rolesForPerson is always empty here.
     */
    fun toUi(): UiMovieSummary =
        UiMovieSummary(
            id = id ?: 0,
            title = title.orEmpty(),
            titleOriginal = titleOriginal.orEmpty(),
            status = status?.toUiMovieStatus(),
            year = year,
            releaseDate = releaseDate,
            watched = watched ?: 0,
            voted = voted ?: 0,
            rating = rating ?: 0.0f,
            imageHash = image?.let { ImageUrlBuilder.hash(it) },
            imageInfo = imageInfo?.toUi(),
            onlineCount = onlineCount ?: 0,
            countries = countries.orEmpty().mapNotNull { it.toUi() },
            genres = genres.orEmpty().mapNotNull { it.toUi() },
            rolesForPerson = emptyList()
        )
}
