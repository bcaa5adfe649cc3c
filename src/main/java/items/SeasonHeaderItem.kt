package items

import app.ui.model.UiItem

/** The header of one season of a show in an episode list. */
data class SeasonHeaderItem(val showId: Int, val seasonNumber: Int) : UiItem
