package items

import app.ui.model.UiItem

/** A divider between two sections of a list. */
object SectionDividerItem : UiItem
