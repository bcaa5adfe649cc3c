package app.ui.sections

import app.model.ActivityScreen
import app.ui.model.UiItem

/**
 * A section header row on a content or profile screen: which section it heads, an optional item
 * count, and whether tapping it opens the whole section.
 */
data class NoteSection(
    val screen: ActivityScreen,
    val count: Int?,
    val isClickable: Boolean = true,
) : UiItem
