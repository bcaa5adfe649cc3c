/*
 * Two list kinds, each carrying a lowercase string tag for analytics.
 */
package app.friends

enum class FriendsListType(val screenAnalyticsTag: String) {
    FRIENDS("friends"),
    FOLLOWERS("followers");
}
