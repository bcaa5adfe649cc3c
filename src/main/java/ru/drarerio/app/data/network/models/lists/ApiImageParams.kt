/*
 * Converts a network image reference into UI image parameters, or returns null when the object
 * type or id cannot be used.
 */
package ru.drarerio.app.data.network.models.lists

import app.content.ImageCategory
import app.ui.model.UiImageInfo
import app.ui.model.UiImageParams
import ru.drarerio.app.data.network.models.common.ApiImageInfo

data class ApiImageParams(val objectType: String?, val objectId: Int?, val image: String?, val imageHash: String?, val imageInfo: ApiImageInfo?) {
    fun toUi(): UiImageParams? {
        // Only these three strings map to a category; any other value, including null, makes toUi
        // return null.
        val objectType = when (objectType) {
            "movies" -> ImageCategory.MOVIES
            "episodes" -> ImageCategory.EPISODES
            "shows" -> ImageCategory.SHOWS
            else -> return null
        }
        val objectId = objectId ?: return null
        // A missing hash becomes an empty string.
        val hash = imageHash ?: ""
        val imageInfo = UiImageInfo(width = imageInfo?.width, height = imageInfo?.height, previewUrl = imageInfo?.previewUrl, blurhash = imageInfo?.blurhash)
        return UiImageParams(objectType = objectType, objectId = objectId, imageHash = hash, imageInfo = imageInfo)
    }
}
