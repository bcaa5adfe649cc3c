package app.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a list that is scrolled to its top at the top: when items are inserted at the first
 * visible position (new items above the current first one), the list moves to them. The adapter
 * must be set first; the observer stays on that adapter.
 */
fun RecyclerView.enableScrollToTop() = keepAtTopOnInsert(smooth = false)

/** Like [enableScrollToTop], with a smooth scroll. */
fun RecyclerView.enableSmoothScrollToTop() = keepAtTopOnInsert(smooth = true)

private fun RecyclerView.keepAtTopOnInsert(smooth: Boolean) {
    val adapter = adapter ?: return
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val firstVisible = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            if (firstVisible == positionStart) {
                if (smooth) smoothScrollToPosition(positionStart) else scrollToPosition(positionStart)
            }
        }
    })
}
