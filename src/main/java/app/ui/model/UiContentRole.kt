/*
 * Holds one person's role in a movie or show, with images, as a list item.
 */
package app.ui.model

data class UiContentRole(
    val roleId: Int,
    val role: String,
    val images: List<String>,
    val peopleImages: List<String>,
    val personId: Int,
    val name: String,
    val contentId: Int,
    val type: ContentType,
) : UiItem {
    enum class ContentType {
        MOVIE,
        SHOW,
    }
}
