/*
 * Mutable UI list item holding a show's id, title and optional image hash.
 */
package app.ui.model

data class ShowInCustomListItem(
    var showId: Int,
    var title: String,
    var imageHash: String?,
) : UiItem
