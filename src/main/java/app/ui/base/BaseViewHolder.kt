/*
 * Casts each ListItem to the subclass item type T before binding. Binding with payloads falls back
 * to a full onBind unless overridden.
 */
package app.ui.base

import android.os.BaseBundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.model.ListItem

/**
 * Generic base view holder.
 */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun onBind(item: T)

    open fun onBindWithPayloads(item: T, payloads: List<Any?>) {
        onBind(item)
    }

    /**
     * The cast is unchecked, so a mismatched item type fails only where the subclass uses it.
     */
    @Suppress("UNCHECKED_CAST")
    fun bind(item: ListItem) = onBind(item as T)

    fun bindWithPayloads(item: ListItem, payloads: List<Any?>) =
        onBindWithPayloads(item as T,  payloads)

    /**
     * Reads only the first payload. Returns null unless that payload is a BaseBundle holding a
     * Boolean under key.
     */
    protected fun getPayloadBoolean(payloads: List<Any?>?, key: String): Boolean? {
        return payloads?.firstOrNull()?.let { (it as? BaseBundle)?.get(key) as? Boolean }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T> getPayload(payloads: List<Any?>?, key: String): T? {
        return payloads?.firstOrNull()?.let { (it as? BaseBundle)?.get(key) as? T }
    }
}
