/*
 * Holds a compact movie entry for lists as a UiItem, with genres, countries, an image hash and a
 * person's roles in the movie.
 */
package app.domain

import app.content.ImageCategory
import app.content.ImageSize
import app.ui.model.Genre
import app.ui.model.UiImageInfo
import app.ui.model.UiItem

data class UiMovieSummary(
    val id: Int,
    val title: String,
    val titleOriginal: String,
    val status: MovieStatus?,
    val year: Int?,
    val releaseDate: String?,
    val watched: Int,
    val voted: Int,
    val rating: Float,
    val imageHash: String?,
    val imageInfo: UiImageInfo?,
    val onlineCount: Int,
    val countries: List<UiMovieCountry>,
    val genres: List<Genre>,
    val rolesForPerson: List<String>,
) : UiItem {
    /**
     * These two are fixed for every instance and declared outside the constructor, so equals,
     * hashCode, copy and toString ignore them.
     */
    val imageSize: ImageSize = ImageSize.SIZE_FIT_960_NORMAL
    val imageCategory: ImageCategory = ImageCategory.MOVIES
}
