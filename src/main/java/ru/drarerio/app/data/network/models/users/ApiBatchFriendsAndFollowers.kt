/*
 * Holds two lists of API users, friends and followers, returned together.
 */
package ru.drarerio.app.data.network.models.users

import ru.drarerio.app.data.network.models.common.ApiUser

data class ApiBatchFriendsAndFollowers(
    val friends: List<ApiUser>,
    val followers: List<ApiUser>
)
