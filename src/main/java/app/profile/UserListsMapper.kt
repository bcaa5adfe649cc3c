/*
 * Builds a UserListState.UserList from a domain list by copying id, title, description and
 * isPrivate, and giving every other field a fixed value.
 */
package app.profile

import app.domain.models.UserList as DomainUserList
import app.ui.model.UserListState

/**
 * Maps domain user list to UI model.
 */
internal class UserListsMapper {
    suspend operator fun invoke(userList: DomainUserList): UserListState.UserList {
        // The arguments are positional, so reordering the constructor's parameters would silently
        // shift these values into other fields.
        return UserListState.UserList(
            userList.id,
            userList.title,
            userList.description,
            null,
            null,
            userList.isPrivate,
            false,
            false,
            UserListState.ListAddState.NONE,
            false
        )
    }
}
