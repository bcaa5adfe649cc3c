/*
 * List row pairing an episode summary with deletion, drag and long-click flags.
 */
package app.ui.model

data class EpisodeSmallItem(
    val episode: UiEpisodeSummary,
    val isDeleting: Boolean,
    val isDragAvailable: Boolean,
    val isLongClickAvailable: Boolean
) : ListItem
