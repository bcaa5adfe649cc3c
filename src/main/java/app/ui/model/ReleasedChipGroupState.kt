package app.ui.model

/**
 * Wraps a ReleasedTab so it can appear among ListItem entries.
 */
data class ReleasedChipGroupState(
    val tab: ReleasedTab
) : ListItem
