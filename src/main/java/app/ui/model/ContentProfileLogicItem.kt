/*
 * List entry with a show or movie's user rating and its backup, drarerioRating with its count, and
 * whether rating is allowed.
 */
package app.ui.model

data class ContentProfileLogicItem(
    val type: Type,
    val userRating: Float?,
    val userRatingBackup: Float?,
    val drarerioRating: Float?,
    val countDrarerioRating: Int?,
    val countDrarerioRatingAsText: String?,
    val canRate: Boolean,
) : ListItem {
    enum class Type {
        SHOW,
        MOVIE
    }
}
