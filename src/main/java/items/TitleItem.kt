package items

import app.ui.model.UiItem

/** A title row heading the items below it. */
data class TitleItem(val title: String) : UiItem
