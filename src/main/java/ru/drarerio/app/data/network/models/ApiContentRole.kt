/*
 * Converts a nullable network role record into a UI role, filling missing fields with zero or
 * empty values.
 */
package ru.drarerio.app.data.network.models

import app.ui.model.UiContentRole

data class ApiContentRole(
    val roleId: Int?,
    val role: String?,
    val images: List<String>?,
    val peopleImages: List<String>?,
    val personId: Int?,
    val name: String?,
    val movieId: Int?,
    val showId: Int?,
) {
    /**
     * The first image, or null if the list is null or empty.
     */
    val imageHash: String? = images?.firstOrNull()

    fun toUi(): UiContentRole? {
        // A nonzero showId takes precedence, so showId 5 with movieId 9 gives SHOW with contentId
        // 5; if both are null or 0, the record yields null.
        val contentType = when {
            showId != null && showId != 0 -> UiContentRole.ContentType.SHOW
            movieId != null && movieId != 0 -> UiContentRole.ContentType.MOVIE
            else -> return null
        }
        val id = (if (contentType == UiContentRole.ContentType.SHOW) showId else movieId) ?: 0
        return UiContentRole(
            roleId = roleId ?: 0,
            role = role.orEmpty(),
            images = images.orEmpty(),
            peopleImages = peopleImages.orEmpty(),
            personId = personId ?: 0,
            name = name.orEmpty(),
            contentId = id,
            type = contentType,
        )
    }
}
