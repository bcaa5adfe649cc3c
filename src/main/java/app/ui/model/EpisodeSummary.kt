package app.ui.model

/**
 * A row of the most commented episodes section.
 */
data class EpisodeSummary(
    val uiMostCommentedEpisode: UiMostCommentedEpisode,
) : ListItem
