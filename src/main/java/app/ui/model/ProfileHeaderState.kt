/*
 * Holds what a profile header shows: profile data, hidden and own-profile flags, nullable block
 * state and friendship.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.profile.ApiProfileFriendship

data class ProfileHeaderState(
  val profile: ProfileData2?,
  val isHiddenProfile: Boolean,
  val isMyProfile: Boolean,
  val isBlocked: Boolean?,
  val friendship: ApiProfileFriendship?
)
