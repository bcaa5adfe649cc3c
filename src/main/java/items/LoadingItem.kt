package items

import app.ui.model.UiItem

/** The progress row shown while a list loads. */
object LoadingItem : UiItem
