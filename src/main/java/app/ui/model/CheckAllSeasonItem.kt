/*
 * UI list item holding a season number plus flags for future, watched and check permission.
 */
package app.ui.model

data class CheckAllSeasonItem(
    val seasonNumber: Int,
    val isAllEpisodesInFuture: Boolean,
    val isAllEpisodesWatched: Boolean,
    val canUserCheckEpisodes: Boolean
) : UiItem
