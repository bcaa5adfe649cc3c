package items

import app.ui.model.UiItem

/** A show row identified by the show's id. */
data class TvShow(val id: Int) : UiItem
