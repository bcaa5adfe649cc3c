/*
 * Orders friend-feed entries newest first by passing createdAt to compareValues with the arguments
 * swapped.
 */
package app.profile

import ru.drarerio.app.data.network.models.profile.ApiProfileFriendsFeed

class CreatedAtDescendingComparator : Comparator<ApiProfileFriendsFeed> {
    override fun compare(a: ApiProfileFriendsFeed, b: ApiProfileFriendsFeed): Int {
        // reverse order
        return compareValues(b.createdAt, a.createdAt)
    }
}
