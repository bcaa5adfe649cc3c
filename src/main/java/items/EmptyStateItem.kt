package items

import app.model.EmptyState
import app.ui.model.UiItem

/** The row shown in place of an empty list; type says which empty case it is. */
data class EmptyStateItem(val type: EmptyState) : UiItem
