/*
 * Inflates item_online_link for each non-exclusive OnlineLinkItem and builds an
 * OnlineLinkViewHolder that carries the adaptive colours, the night-theme flag and the click
 * callback, so every holder gets the same three values.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.model.ListItem
import app.ui.model.OnlineLinkItem
import ru.drarerio.app.R
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

/**
 * Shows the non-exclusive online links (the default list); exclusive ones go to
 * ExternalLinkDelegate.
 */
class DefaultOnlineLinkDelegate(
    private val adaptiveColors: AdaptiveColors?,
    private val isNightThemeSelected: Boolean,
    private val onLinkClicked: (OnlineLinkItem) -> Unit
) : OnlineLinkDelegate() {
    override fun isForType(item: ListItem): Boolean {
        return item is OnlineLinkItem && !item.isExclusive
    }

    override fun createViewHolder(parent: ViewGroup): OnlineLinkViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_online_link, parent, false)
        return OnlineLinkViewHolder(itemView, adaptiveColors, isNightThemeSelected, onLinkClicked)
    }
}
