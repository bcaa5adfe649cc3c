/*
 * Wraps a User in a UserItem whose relation is set by the list type given at construction: friends
 * lists give FRIEND, followers lists give FOLLOWER.
 */
package app.profile

import app.friends.FriendsListType
import app.domain.models.User
import app.model.UserRelation
import app.ui.model.UserItem

/**
 * Convert API model to UI models
 */
internal class FriendsOrFollowersConverter(
    private val friendsListType: FriendsListType,
) {
    suspend operator fun invoke(user: User): UserItem {
        // The when is an expression, so it must cover every FriendsListType value or compilation
        // fails.
        return UserItem(
            user = user,
            type = when (friendsListType) {
                FriendsListType.FRIENDS -> UserRelation.FRIEND
                FriendsListType.FOLLOWERS -> UserRelation.FOLLOWER
            }
        )
    }
}
