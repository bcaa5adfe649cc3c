/*
 * Turns a network movie summary plus the user's own movie record into a UiUserMovieSummary,
 * handing the movie fields to ApiMovieSummary for conversion.
 */
package ru.drarerio.app.data.network.models.movies

import ru.drarerio.app.data.network.models.common.ApiGenre
import ru.drarerio.app.data.network.models.common.ApiImageInfo
import app.domain.UiUserMovieSummary

data class ApiUserMovieSummary(
    val id: Int?, val title: String?, val titleOriginal: String?, val status: ApiMovieStatus?,
    val year: Int?, val releaseDate: String?,
    val watched: Int?, val voted: Int?, val rating: Float?,
    val image: String?, val imageInfo: ApiImageInfo?,
    val onlineCount: Int?,
    val userMovie: ApiUserMovie?,
    val countries: List<ApiMovieCountry>?,
    val genreIds: List<Int>?, val genres: List<ApiGenre>?,
    val canRate: Boolean?
) {
     fun toUi(): UiUserMovieSummary {
          return UiUserMovieSummary(
               ApiMovieSummary(id, title, titleOriginal, status, year, releaseDate, watched, voted, rating, image, imageInfo, onlineCount, countries, genreIds, genres).toUi(),
               userMovie?.toUi()
          )
     }
}
