/*
 * Holds one friend's login, avatar, gender, flag and rating as a list item.
 */
package app.ui.model

import app.model.UserGender

data class FriendRatingItem(
    val login: String,
    val avatar: String,
    val gender: UserGender,
    val isPro: Boolean,
    val rating: Float
) : ListItem
