package items

import app.filters2.FilterAlias
import app.ui.model.UiItem

/** The header of one filter's values. */
data class FilterHeaderItem(val type: FilterAlias) : UiItem
