/*
 * Reuses the friends search page as the user-search tab, driving searchOnStart and
 * requestSearchFocusOnStart from two private flags that start out false.
 */
package ru.drarerio.app.ui.navigation.search

import ru.drarerio.app.ui.navigation.profile.friends.FriendsSearchFragment

class UserSearchPageFragment : FriendsSearchFragment() {

  private var filterEnabled = false
  private var friendsOnly = false

  override val searchOnStart: Boolean get() = friendsOnly

  override val requestSearchFocusOnStart: Boolean get() = filterEnabled

}
