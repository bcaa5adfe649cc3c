/*
 * Describes the result of a comment update, with the comment's id, its text and what happened to
 * its image.
 */
package ru.drarerio.app.data.network.models

data class ApiUpdateCommentResult(
    val commentId: Int,
    val text: String?,
    val imageResult: ImageResult
) {

    /**
     * The image was removed, set to a URL that may be null, or left unchanged.
     */
    sealed interface ImageResult {
        data object Deleted : ImageResult
        data class Updated(
            val imageUrl: String?
        ) : ImageResult
        data object Unchanged : ImageResult
    }
}
