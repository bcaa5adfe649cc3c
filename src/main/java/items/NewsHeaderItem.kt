package items

import app.ui.model.UiItem

/** The header of a news article. */
data class NewsHeaderItem(val newsId: Int) : UiItem
