/*
 * RecyclerView adapter that keeps its own item list and hands view type lookup, view holder
 * creation, binding and recycling for each item to a DelegateManager built from the given
 * delegates. A new list goes through updateList, which diffs a snapshot of the old contents
 * against the new one with ItemDiffCallback, swaps the contents in place, and then reports the
 * changes either straight to the adapter or through a wrapper that also feeds a caller's
 * ListUpdateCallback.
 */
package app.diff

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.util.getOrNull
import app.util.replaceContents

open class ListDelegationAdapter(
    vararg delegates: ItemDelegate,
) : RecyclerView.Adapter<BaseViewHolder<out ListItem>>() {

    private val delegationManager: DelegateManager<ListItem> = DelegateManager()
    private val items: MutableList<ListItem> = mutableListOf()

    init {
        // RecyclerView holds back restoring saved scroll state until the adapter has items, so a
        // list that is submitted after restoration still lands at the saved position.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        delegates.forEach { addDelegate(it) }
    }

    fun addDelegate(delegate: ItemDelegate) {
        delegationManager.addDelegate(delegate)
    }

    fun getItem(position: Int): ListItem {
        return items[position]
    }

    fun getItemOrNull(position: Int): ListItem? {
        return items.getOrNull(position)
    }

    /**
     * The getter returns the backing list itself behind a read-only type, so a kept reference sees
     * later updateList changes.
     */
    val currentList: List<ListItem>
        get() = items

    override fun getItemCount(): Int = items.size

    /**
     * The item's view type comes from the delegate manager, and getItem throws for a position
     * outside the list.
     */
    override fun getItemViewType(position: Int): Int {
        return delegationManager.getItemViewType(getItem(position))
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<out ListItem>,
        position: Int,
    ) {
        delegationManager.onBindViewHolder(getItem(position), holder)
    }

    /**
     * RecyclerView calls this overload with change payloads from DiffUtil, so delegates can rebind
     * only part of a holder.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder<out ListItem>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        delegationManager.onBindViewHolderWithPayloads(getItem(position), holder, payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder<out ListItem> {
        return delegationManager.onCreateViewHolder(parent, viewType)
    }

    override fun onViewRecycled(holder: BaseViewHolder<out ListItem>) {
        delegationManager.onViewRecycled(holder)
    }

    fun updateList(
        list: List<ListItem>?,
        updateCallBack: ListUpdateCallback?,
        notifyAdapter: Boolean,
    ) {
        // The snapshot must be taken before replaceContents mutates items; without it the diff
        // would compare the new list with itself and report nothing. A null list counts as empty
        // and clears the adapter.
        val old = items.toList()
        val new = list?.toList() ?: emptyList()

        // The diff runs on the calling thread, and items is replaced before dispatch so
        // notifications describe current contents; for example, old [A, B] and new [B] yield
        // onRemoved(0, 1).
        val diffresult = DiffUtil.calculateDiff(ItemDiffCallback(old, new))
        items.replaceContents(new)
        if (updateCallBack == null) {
            diffresult.dispatchUpdatesTo(this)
        } else {
            // With a caller callback, the adapter is notified only when notifyAdapter is true,
            // while the caller always receives every range, after the adapter.
            diffresult.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {
                    if (notifyAdapter) notifyItemRangeInserted(position, count)
                    updateCallBack.onInserted(position, count)
                }

                override fun onRemoved(position: Int, count: Int) {
                    if (notifyAdapter) notifyItemRangeRemoved(position, count)
                    updateCallBack.onRemoved(position, count)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    if (notifyAdapter) notifyItemMoved(fromPosition, toPosition)
                    updateCallBack.onMoved(fromPosition, toPosition)
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    if (notifyAdapter) notifyItemRangeChanged(position, count, payload)
                    updateCallBack.onChanged(position, count, payload)
                }
            })
        }
    }

    /**
     * Sends updates directly to the adapter; notifyAdapter has no effect on that path.
     */
    fun submitList(list: List<ListItem>?) {
        updateList(list = list, updateCallBack = null, notifyAdapter = true)
    }
}
