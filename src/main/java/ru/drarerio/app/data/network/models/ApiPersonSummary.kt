/*
 * Turns a network person summary whose fields are all nullable into the UI model, using zero for a
 * missing id or count and an empty string for missing text.
 */
package ru.drarerio.app.data.network.models

import app.content.ImageUrlBuilder
import app.ui.model.UiPersonSummary
import app.util.DateUtils
import ru.drarerio.app.data.network.models.common.ApiImageInfo

data class ApiPersonSummary(
    val personId: Int?,
    val name: String?,
    val originalName: String?,
    val birthDate: String?,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val totalMovies: Int?,
    val totalShows: Int?,
    val totalWatched: Int?
) {
    /**
     * The birth date is parsed with a pattern that expects a zone offset, and the image hash is
     * computed only when an image string is present.
     */
    fun toUi(): UiPersonSummary = UiPersonSummary(
        personId = personId ?: 0,
        name = name ?: "",
        originalName = originalName ?: "",
        birthDate = DateUtils.parseLocalDate(birthDate, "yyyy-MM-dd'T'HH:mm:ssZ"),
        image = image ?: "",
        imageHash = image?.let { ImageUrlBuilder.hash(image) } ?: "",
        imageInfo = imageInfo?.toUi(),
        totalMovies = totalMovies ?: 0,
        totalShows = totalShows ?: 0,
        totalWatched = totalWatched ?: 0
    )
}
