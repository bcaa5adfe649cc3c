/*
 * Pairs an avatar image's hash with its web path.
 */
package app.ui.model

data class UploadAvatarImageResponse(
    val hash: String,
    val webPath: String,
) {
    override fun toString(): String {
        return "UiUploadAvatarImageResponse(hash=$hash, webPath=$webPath)"
    }
}
