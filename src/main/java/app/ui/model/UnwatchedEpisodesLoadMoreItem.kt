/*
 * Load-more list item for a show's unwatched episodes, with a vertical-layout flag.
 */
package app.ui.model

data class UnwatchedEpisodesLoadMoreItem(val showId: Int, val isVertical: Boolean) : ListItem
