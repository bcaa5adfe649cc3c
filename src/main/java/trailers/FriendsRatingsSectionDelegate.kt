/*
 * Shows ContentSection.FriendsRatings as a ScrollableRowDelegate row of UserRatedShowDelegate
 * items, with the row and its items built from the same optional showColors. The row background
 * prefers showColors.background and otherwise falls back to backgroundColor. For example, with
 * showColors null and backgroundColor set, backgroundColor is used; with both null, the base
 * receives null. An optional ScrollStateListener is forwarded to the base as its listener, and the
 * row carries a fixed tag.
 */
package trailers

import app.ui.adapters.ScrollableRowDelegate
import app.ui.adapters.UserRatedShowDelegate
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import app.model.UserGender
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import app.ui.model.ContentSection
import app.ui.model.ListItem

class FriendsRatingsSectionDelegate(
    showColors: AdaptiveColors?,
    backgroundColor: Int?,
    imageLoader: ImageLoader,
    listener: (String?, String?, UserGender?, Boolean) -> Unit,
    horizontalScrolledAdapterInterface: ScrollableRowDelegate.ScrollStateListener? =null

) : ScrollableRowDelegate<ContentSection.FriendsRatings>(
    tag = "AD_RATINGS_FROM_FRIENDS_FOR_CONTENT",
    listener = horizontalScrolledAdapterInterface,
    backgroundColor = showColors?.background ?: backgroundColor,
) {

    override val adapter =
        ListDelegationAdapter(
            UserRatedShowDelegate(
                imageLoader,
                showColors,
                listener
            )
        )

    override fun isForType(item: ListItem) = item is ContentSection.FriendsRatings
}
