/*
 * List row wrapping a friends-feed entry with a profile-ownership flag and a title-display flag.
 */
package app.ui.model

data class FeedEventItem(
    val data: UiProfileFriendsFeed,
    val isMyProfile: Boolean,
    val displayOriginalTitles: Boolean
) : ListItem
