/*
 * Collection entry list item for a show or a movie.
 */
package app.ui.model

data class UiContentInCollection(
    val type: ContentKind,
    val id: Int,
    val rating: Float,
    val title: String,
    val country: String,
    val year: Int,
    val image: String,
    val blurhash: String,
    val parentContentId: Int?
) : ListItem
{
    // True only when parentContentId equals this item's id; a null parent gives false.
    val isParentSelf: Boolean = parentContentId?.let { id == it } == true

    enum class ContentKind {
        SHOW, MOVIE
    }
}
