/*
 * Image width, height, preview URL and blurhash, any of which may be null.
 */
package app.ui.model

data class UiImageInfo(val width: Int?, val height: Int?, val previewUrl: String?, val blurhash: String?)
