package app.diff

import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import s.a0_2

class DelegateManager<T> {

    private val delegates = a0_2<ItemDelegate>()

    /**
     * Returns this so calls can be chained.
     */
    fun addDelegate(delegate: ItemDelegate): DelegateManager<T> {
        // first free view type, starting at the current size
        var viewType = delegates.m()
        while (delegates.e(viewType) != null) {
            viewType++
        }
        delegates.k(viewType, delegate)
        return this
    }

    /**
     * Delegates are asked in order and the first match wins.
     */
    fun getItemViewType(item: ListItem): Int {
        for (key in 0 until delegates.m()) {

            val delegate = delegates.n(key)
            if (delegate.bind(item)) {
                return delegates.j(key)
            }
        }
        // There is no fallback type, so every item type shown needs a registered delegate.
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
     * The same lookup serves create, bind and recycle, so view types must stay stable once
     * delegates are added.
     */
    private fun delegateForViewType(viewType: Int) = delegates.n(viewType)
}
