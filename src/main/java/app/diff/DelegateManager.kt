/*
 * Keeps the delegates of a list adapter keyed by view type, picks the delegate for an item, and
 * routes holder creation, binding and recycling to that delegate. addDelegate hands out the keys.
 * getItemViewType scans the delegates in index order and returns the key of the first whose
 * bind(item) accepts the item. Every later call looks the delegate up again from a view type or
 * from the holder's itemViewType.
 */
package app.diff

import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import androidx.collection.SparseArrayCompat

class DelegateManager<T> {

    private val delegates = SparseArrayCompat<ItemDelegate>()

    fun addDelegate(delegate: ItemDelegate): DelegateManager<T> {
        // first free view type, starting at the current size
        var viewType = delegates.size()
        // On an empty manager, successive calls yield the keys 0, 1 and 2 in insertion order.
        while (delegates.get(viewType) != null) {
            viewType++
        }
        delegates.put(viewType, delegate)
        return this
    }

    fun getItemViewType(item: ListItem): Int {
        // When several delegates accept the same item, the earliest one added wins; an item that
        // no delegate accepts throws.
        for (key in 0 until delegates.size()) {

            val delegate = delegates.valueAt(key)
            if (delegate.bind(item)) {
                return delegates.keyAt(key)
            }
        }
        throw IllegalArgumentException("No delegate found for item -> '$item', all delegates -> $delegates")
    }

    fun onBindViewHolder(item: ListItem, holder: BaseViewHolder<out ListItem>) {
        delegateForViewType(holder.itemViewType).bind(item, holder)
    }

    fun onBindViewHolderWithPayloads(item: ListItem, holder: BaseViewHolder<out ListItem>, payloads: List<Any>) {
        delegateForViewType(holder.itemViewType).bindWithPayloads(item, holder, payloads)
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<out ListItem> {
        return delegateForViewType(viewType).createViewHolder(parent)
    }

    fun onViewRecycled(holder: BaseViewHolder<out ListItem>) {
        delegateForViewType(holder.itemViewType).unbind(holder)
    }

    /**
     * valueAt takes an index, not a key, so this relies on the keys being 0 to n-1 added in order,
     * where index and key coincide.
     */
    private fun delegateForViewType(viewType: Int) = delegates.valueAt(viewType)
}
