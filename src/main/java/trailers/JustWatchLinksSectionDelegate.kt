/*
 * Shows ContentSection.JustWatchLinks as a ScrollableRowDelegate row of ProviderDelegate items and
 * reports which links have been seen. It overrides itemDecoration with a ViewedButtonsListener
 * that holds a reference back to this delegate. When the row reports viewed positions, the
 * listener looks the items up in the delegate's adapter and passes their UiJustWatchLink values to
 * onViewedButtonsListener.
 */
package trailers

import app.ui.adapters.ProviderDelegate
import app.ui.adapters.ScrollableRowDelegate
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import ru.drarerio.app.ui.custom.views.RecyclerView
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import app.ui.model.ContentSection
import app.ui.model.JustWatchLinkItem
import app.ui.model.ListItem
import app.ui.model.UiJustWatchLink

class JustWatchLinksSectionDelegate(
    showColors: AdaptiveColors?,
    imageLoader: ImageLoader,
    onClick: (UiJustWatchLink) -> Unit,
    onViewedButtonsListener: (List<UiJustWatchLink>) -> Unit,
    horizontalScrolledAdapterInterface: ScrollableRowDelegate.ScrollStateListener? = null
) : ScrollableRowDelegate<ContentSection.JustWatchLinks>(
    tag = "JustWatchLinks",
    listener = horizontalScrolledAdapterInterface,
    backgroundColor = showColors?.background,
) {

    override val adapter =
        ListDelegationAdapter(
            ProviderDelegate(
                imageLoader,
                showColors,
                onClick,
            )
        )

    /**
     * Typed as the ViewedListener from the app's own RecyclerView, not the AndroidX class. It is
     * built with this, so it reads whatever the adapter holds at the moment positions are
     * reported.
     */
    override val itemDecoration: RecyclerView.ViewedListener =
        ViewedButtonsListener(onViewedButtonsListener, this)

    override fun isForType(item: ListItem) = item is ContentSection.JustWatchLinks

    class ViewedButtonsListener(
        private val listener: (List<UiJustWatchLink>) -> Unit,
        private val delegate: JustWatchLinksSectionDelegate
    ) : RecyclerView.ViewedListener {

        /**
         * Nothing in this class ever sets this to false, so isEnabled stays true.
         */
        private var enabled = true

        override val isEnabled: Boolean
            get() = enabled

        override fun onPositionsViewed(byManualViewing: Boolean, viewedPositions: IntRange) {
            // links at the viewed positions; positions that fail to resolve are skipped
            val viewedItems = viewedPositions.mapNotNull {
                runCatching {
                    val item =
                        delegate.adapter.getItem(it) as? JustWatchLinkItem
                    item?.link
                }.getOrNull()
            }

            // An empty result, such as one from an empty range, never calls the listener.
            if (viewedItems.isEmpty()) return
            listener(viewedItems)
        }
    }
}
