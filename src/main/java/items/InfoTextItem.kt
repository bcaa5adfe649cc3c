package items

import app.ui.model.UiItem

/** A row of explanatory text. */
data class InfoTextItem(val text: String) : UiItem
