package items

import app.ui.model.UiItem

/** Stands in for the comments of a screen until they are loaded. */
object CommentsPlaceholderItem : UiItem
