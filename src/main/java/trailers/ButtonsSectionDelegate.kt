/*
 * Shows ContentSection.ArticlesForUser items as a ScrollableRowDelegate row with a non-null
 * background colour. Each entry is drawn by ShowOrEpisodeInNewDelegate, which sends taps to the
 * NewsRouter. This class supplies only the inner adapter and the type check.
 */
package trailers

import app.ui.adapters.ScrollableRowDelegate
import app.ui.adapters.ShowOrEpisodeInNewDelegate
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import app.router.NewsRouter
import app.ui.model.ContentSection
import app.ui.model.ListItem

class ButtonsSectionDelegate(
    imageLoader: ImageLoader,
    private val backgroundColor: Int,
    listener: NewsRouter
) : ScrollableRowDelegate<ContentSection.ArticlesForUser>(backgroundColor = backgroundColor) {

    override val adapter = ListDelegationAdapter(
        ShowOrEpisodeInNewDelegate(imageLoader, listener)
    )

    override fun isForType(item: ListItem) = item is ContentSection.ArticlesForUser

}
