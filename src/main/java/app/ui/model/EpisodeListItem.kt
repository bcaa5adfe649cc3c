package app.ui.model

/**
 * Common interface for episode-like list items.
 */
interface EpisodeListItem : UiItem
