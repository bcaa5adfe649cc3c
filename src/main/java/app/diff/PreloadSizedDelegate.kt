/*
 * Preload delegate that registers each newly created holder's root view with the shared
 * ViewPreloadSizeProvider, so Glide sizes preloads from that view. createViewHolder is final, and
 * subclasses build holders through createItemViewHolder instead.
 */
package app.diff

import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import app.ui.base.ItemViewHolder
import app.ui.model.ListItem
import com.bumptech.glide.util.ViewPreloadSizeProvider

abstract class PreloadSizedDelegate(
    private val viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
) : PreloadDelegate() {

    final override fun createViewHolder(parent: ViewGroup): BaseViewHolder<out ListItem> =
        createItemViewHolder(parent)
            .apply { viewPreloadSizeProvider.setView(rootView) }

    abstract fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<out ListItem>
}
