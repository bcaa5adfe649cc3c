/*
 * A list row that wraps a show summary with deleting, drag and long-click flags.
 */
package app.ui.model

data class ShowSmallItem(
    val show: ShowSummary,
    val isDeleting: Boolean,
    val isDragAvailable: Boolean,
    val isLongClickAvailable: Boolean
) : ListItem
