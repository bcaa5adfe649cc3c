/*
 * onDrawOver runs on every draw. It keeps a data observer on the current adapter, finds the header
 * by scanning positions down from the top child, and binds that header through bindHeader. It then
 * shifts the container up by its overlap with the next header below. pinnedPosition records which
 * position the container holds. Any adapter change resets pinnedPosition to NO_POSITION, so the
 * next draw rebinds. clear empties and hides the container when no header applies.
 */
package stickyheader

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the topmost visible row pinned in a container above the list: the header row
 * is bound a second time into [Callback.getStickyContainer]. The next header pushes the pinned one
 * up as it reaches it.
 */
class StickyHeaderDecoration(private val callback: Callback) : RecyclerView.ItemDecoration() {

    interface Callback {
        fun isStickyHeader(itemPosition: Int): Boolean

        fun getStickyContainer(): ViewGroup
    }

    private var pinnedPosition = RecyclerView.NO_POSITION
    private var pinnedHolder: RecyclerView.ViewHolder? = null
    private var observedAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Any data change may move or alter the pinned row, so every callback forgets the pinned
     * position. The holder is kept so it can be reused.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() { pinnedPosition = RecyclerView.NO_POSITION }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { onChanged() }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { onChanged() }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { onChanged() }
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { onChanged() }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val container = callback.getStickyContainer()
        val adapter = parent.adapter
        // When the list gets a new adapter or none, the observer moves to it and the pinned
        // position is forgotten, since old positions mean nothing in the new adapter.
        if (adapter !== observedAdapter) {
            observedAdapter?.unregisterAdapterDataObserver(dataObserver)
            adapter?.registerAdapterDataObserver(dataObserver)
            observedAdapter = adapter
            pinnedPosition = RecyclerView.NO_POSITION
        }
        val topChild = parent.getChildAt(0)
        val topPosition = topChild?.let { parent.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        // Walks back from the top row to position 0. For example, a top row of 7 with headers at 2
        // and 5 pins 5. With no header at or above the top row, nothing is pinned.
        val headerPosition = if (topPosition == RecyclerView.NO_POSITION) {
            RecyclerView.NO_POSITION
        } else {
            (topPosition downTo 0).firstOrNull { callback.isStickyHeader(it) } ?: RecyclerView.NO_POSITION
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            clear(container)
            return
        }
        // Rebinds only when the header position differs from the pinned one or was reset.
        if (headerPosition != pinnedPosition) {
            bindHeader(parent, container, headerPosition)
        }
        container.visibility = View.VISIBLE
        // The next header, when it reaches the pinned one, pushes it up.
        val pinnedHeight = container.height
        var offset = 0f
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && position > headerPosition && callback.isStickyHeader(position)) {
                // Only the first later header counts, and it pushes only when its top lies
                // strictly inside the pinned height. For example, with height 40 and a top at 25,
                // the offset is −15. A top of 0 or less, or of at least 40, leaves the offset at
                // 0.
                if (child.top in 1 until pinnedHeight) offset = (child.top - pinnedHeight).toFloat()
                break
            }
        }
        container.translationY = offset
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindHeader(parent: RecyclerView, container: ViewGroup, position: Int) {
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return
        val viewType = adapter.getItemViewType(position)
        // The held view holder is reused only when its view type matches the new header's.
        // Otherwise a new one is created with the container as its parent.
        val holder = pinnedHolder?.takeIf { it.itemViewType == viewType }
            ?: adapter.createViewHolder(container, viewType)
        adapter.bindViewHolder(holder, position)
        // The view moves into the container only when it is not already there. This drops whatever
        // was pinned before and detaches the view from any other parent.
        if (holder.itemView.parent !== container) {
            container.removeAllViews()
            (holder.itemView.parent as? ViewGroup)?.removeView(holder.itemView)
            container.addView(holder.itemView)
        }
        pinnedHolder = holder
        pinnedPosition = position
    }

    private fun clear(container: ViewGroup) {
        // Views are removed only when something is pinned or present, so repeated draws without a
        // header just keep the container hidden.
        if (pinnedPosition != RecyclerView.NO_POSITION || container.childCount > 0) {
            container.removeAllViews()
            pinnedHolder = null
            pinnedPosition = RecyclerView.NO_POSITION
        }
        container.visibility = View.GONE
    }
}
