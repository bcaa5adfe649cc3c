/*
 * A list item for a similar show, with optional image and blur hashes.
 */
package app.ui.model

data class SimilarTvShowItem(
    val id: Int,
    val title: String,
    val imageHash: String?,
    val blurHash: String?,
    val status: ShowStatus
) : UiItem
