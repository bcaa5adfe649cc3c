package app.ui.model

import app.model.UserScope

/**
 * The header row above a list of users; the scope picks its text.
 */
data class UserListHeader(val scope: UserScope) : ListItem
