package app.ui.model

/**
 * Wraps the released tab, a ContentType, so it can appear among ListItem entries.
 */
data class ReleasedChipGroupState(
    val tab: ContentType
) : ListItem
