/*
 * Holds network image size, preview and blurhash for the UI model.
 */
package ru.drarerio.app.data.network.models.common

import app.ui.model.UiImageInfo

data class ApiImageInfo(
    val width: Int?,
    val height: Int?,
    val previewUrl: String?,
    val blurhash: String?
) {
    /**
     * Passes all four fields through, nulls included.
     */
    fun toUi(): UiImageInfo = UiImageInfo(
        width,
        height,
        previewUrl,
        blurhash
    )
}
