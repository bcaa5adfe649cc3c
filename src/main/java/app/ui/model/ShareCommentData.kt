/*
 * Bundles what sharing a comment needs: its text, id, title, images and the author's login, avatar
 * and gender.
 */
package app.ui.model

import app.content.ImageCategory
import app.model.UserGender
import app.model.ContentType

data class ShareCommentData(
    val type: ContentType,
    val commentText: String,
    val commentId: Int,
    val title: String,
    val images: List<ShareCommentImage>,
    val userLogin: String,
    val userAvatar: String,
    val gender: UserGender
) {
    /**
     * Image reference made of a category plus a hash.
     */
    data class ShareCommentImage(val type: ImageCategory, val hash: String)
}
