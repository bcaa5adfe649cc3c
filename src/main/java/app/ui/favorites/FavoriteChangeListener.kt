package app.ui.favorites

import app.ui.model.ListItem

/**
 * Described favorite change event.
 */
interface FavoriteChangeListener<in T: ListItem> {

    /**
     * Called when favorite item added.
     */
    fun onAdded(item: T)

    /**
     * Called when favorite item removed.
     */
    fun onRemoved(item: T)
}
