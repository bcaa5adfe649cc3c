package items

import app.ui.model.UiItem

/** A user row identified by the user's id. */
data class UserScopeItem(val userId: Int) : UiItem
