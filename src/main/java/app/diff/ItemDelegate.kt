/*
 * Base for one row type: a subclass states which ListItem values it accepts and creates their view
 * holder. Binding goes through an unchecked cast to BaseViewHolder<ListItem>, so the holder passed
 * in must be one this delegate created for a matching item. unbind is an empty hook that
 * DelegateManager calls when a holder is recycled.
 */
package app.diff

import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem

abstract class ItemDelegate {

    abstract fun isForType(item: ListItem): Boolean
    abstract fun createViewHolder(parent: ViewGroup): BaseViewHolder<out ListItem>

    fun bind(item: ListItem): Boolean {
        return isForType(item)
    }

    fun bind(item: ListItem, holder: BaseViewHolder<out ListItem>) {
        @Suppress("UNCHECKED_CAST")
        (holder as BaseViewHolder<ListItem>).bind(item)
    }

    fun bindWithPayloads(item: ListItem, holder: BaseViewHolder<out ListItem>, payloads: List<Any>) {
        @Suppress("UNCHECKED_CAST")
        (holder as BaseViewHolder<ListItem>).bindWithPayloads(item, payloads)
    }

    open fun unbind(holder: BaseViewHolder<out ListItem>) {}
}
