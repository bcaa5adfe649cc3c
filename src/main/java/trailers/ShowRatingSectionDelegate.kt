/*
 * Shows ContentSection.RecommendationShows as a ScrollableRowDelegate row with a fixed, non-null
 * background colour. Each entry is drawn by RecommendationDelegate, with a ShowRouter as its click
 * handler. Only the adapter and the type check are defined here.
 */
package trailers

import app.ui.adapters.RecommendationDelegate
import app.ui.adapters.ScrollableRowDelegate
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import app.router.ShowRouter
import app.ui.model.ContentSection
import app.ui.model.ListItem

class ShowRatingSectionDelegate(
    imageLoader: ImageLoader,
    listener: ShowRouter,
    private val backgroundColor: Int
) : ScrollableRowDelegate<ContentSection.RecommendationShows>(backgroundColor = backgroundColor) {

    override val adapter = ListDelegationAdapter(
        RecommendationDelegate(imageLoader, listener)
    )

    override fun isForType(item: ListItem): Boolean {
        return item is ContentSection.RecommendationShows
    }

}
