/*
 * Shows ContentSection.Cast as a ScrollableRowDelegate row of RoleInShowDelegate items. It passes
 * rowCount = 2 and the tag RolesForShow to the base. The optional showColors supply both the row
 * background, which is null when showColors is null, and the colours given to each role item.
 */
package trailers

import app.ui.adapters.RoleInShowDelegate
import app.ui.adapters.ScrollableRowDelegate
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import app.ui.model.ContentSection
import app.ui.model.ListItem

class RolesForShowSectionDelegate(
    imageLoader: ImageLoader,
    showColors: AdaptiveColors?,
    listener: (Int, String) -> Unit
): ScrollableRowDelegate<ContentSection.Cast>(
    backgroundColor = showColors?.background,
    tag = "RolesForShow",
    rowCount = 2
){

    override val adapter =
        ListDelegationAdapter(
            RoleInShowDelegate(
                imageLoader,
                showColors,
                listener
            )
        )

    override fun isForType(item: ListItem) = item is ContentSection.Cast
}
