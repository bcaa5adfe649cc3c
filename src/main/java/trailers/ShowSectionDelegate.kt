/*
 * Shows ContentSection.PopularShows as a ScrollableRowDelegate row with a non-null background
 * colour. ShowAdapterDelegate draws each entry and calls onShowClicked with an Int and an optional
 * String.
 */
package trailers

import app.ui.adapters.ScrollableRowDelegate
import app.ui.adapters.ShowAdapterDelegate
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import app.ui.model.ContentSection
import app.ui.model.ListItem

class ShowSectionDelegate(
    imageLoader: ImageLoader,
    private val backgroundColor: Int,
    onShowClicked: (Int, String?) -> Unit
) : ScrollableRowDelegate<ContentSection.PopularShows>(backgroundColor = backgroundColor) {

    override val adapter = ListDelegationAdapter(
        ShowAdapterDelegate(imageLoader, onShowClicked)
    )

    override fun isForType(item: ListItem): Boolean {
        return item is ContentSection.PopularShows
    }

}
