package app.ui.base

import android.view.View

/**
 * Base view holder for the items in a list.
 */
abstract class ItemViewHolder<T>(view: View) : BaseViewHolder<T>(view) {

    /**
     * Subclasses return the view that stands for the whole list item.
     */
    abstract val rootView: View
}
