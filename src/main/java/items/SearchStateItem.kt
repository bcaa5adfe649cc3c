package items

import app.ui.model.UiItem
import search.SearchType

/** The row telling what a search shows while it has no results of its own. */
data class SearchStateItem(val state: SearchType) : UiItem
