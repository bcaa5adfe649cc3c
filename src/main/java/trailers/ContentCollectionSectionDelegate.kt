/*
 * Shows a ContentSection.ContentCollection as a ScrollableRowDelegate row tagged
 * ContentCollection, with no scroll-state listener. Entries are drawn by ContentItemDelegate and
 * report taps through onClick. The row background comes from showColors, so it is null whenever
 * showColors is null.
 */
package trailers

import app.ui.adapters.ScrollableRowDelegate
import app.content.ImageLoader
import app.diff.ContentItemDelegate
import app.diff.ListDelegationAdapter
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import app.ui.model.ContentSection
import app.ui.model.ListItem
import app.ui.model.UiContentInCollection

class ContentCollectionSectionDelegate(
    showColors: AdaptiveColors?,
    imageLoader: ImageLoader,
    onClick: (UiContentInCollection) -> Unit
) : ScrollableRowDelegate<ContentSection.ContentCollection>(
    listener = null,
    backgroundColor = showColors?.background,
    tag = "ContentCollection"
){
    override val adapter =
        ListDelegationAdapter(
            ContentItemDelegate(
                imageLoader,
                onClick,
            )
        )

    override fun isForType(item: ListItem) = item is ContentSection.ContentCollection
}
