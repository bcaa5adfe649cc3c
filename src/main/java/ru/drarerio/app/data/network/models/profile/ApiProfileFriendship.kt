/*
 * Carries friend and follower flags for a profile; either may be null.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiProfileFriendship(
    val isFriend: Boolean?,
    val isFollower: Boolean?
)
