/*
 * List row pairing a User with its UserRelation.
 */
package app.ui.model

import app.domain.models.User
import app.model.UserRelation

data class UserItem(
    val user: User,
    val type: UserRelation,
) : ListItem
