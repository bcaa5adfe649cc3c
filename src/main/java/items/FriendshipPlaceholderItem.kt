package items

import app.model.UserRelation
import app.ui.model.UiItem

/** Stands in for an empty list of friends or followers; type says which relation. */
data class FriendshipPlaceholderItem(val type: UserRelation) : UiItem
