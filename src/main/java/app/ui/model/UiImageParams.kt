/*
 * Identifies an image by object category, id and hash, with optional info.
 */
package app.ui.model

import app.content.ImageCategory

data class UiImageParams(
    val objectType: ImageCategory,
    val objectId: Int,
    val imageHash: String,
    val imageInfo: UiImageInfo?
)
