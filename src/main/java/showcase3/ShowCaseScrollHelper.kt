/*
 * Finds list rows for tour steps and hands back their view holders through callbacks.
 * scrollToPosition only looks up a holder that is already bound. scrollToFirstMatch scans adapter
 * items for the first one of a given class; when that item lies below the visible window, it
 * scrolls first and delays the lookup until scrolling stops.
 */
package showcase3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.model.ListItem
import app.diff.ListDelegationAdapter
import showcase2.ShowCaseSequence.SequenceListener
import kotlin.reflect.KClass

object ShowCaseScrollHelper {
    fun scrollToPosition(
        recycler: RecyclerView,
        position: Int,
        callback: (RecyclerView.ViewHolder?) -> Unit
    ) {
        // Gives null when no holder is bound at that position, for example when the row is off
        // screen; no scrolling happens here.
        val viewHolder = recycler.findViewHolderForAdapterPosition(position)
        if(viewHolder != null) {
            callback(viewHolder)
        } else {
            callback(null)
        }
    }

    fun <T: ListItem> scrollToFirstMatch(
        adapter: ListDelegationAdapter,
        layoutManager: LinearLayoutManager,
        recycler: RecyclerView,
        listener: SequenceListener?,
        requiredClass: KClass<T>,
        callback: (RecyclerView.ViewHolder?) -> Unit
    ) {
        var pos = 0
        val count = adapter.itemCount
        while (pos < count) {
            val item = adapter.getItem(pos)
            if(requiredClass.isInstance(item)) {
                // A match at or above the last visible position is looked up at once; only a lower
                // match needs scrolling, which targets the row one past it.
                if(pos > layoutManager.findLastVisibleItemPosition()) {
                    recycler.smoothScrollToPosition(pos + 1)
                    // The listener is told onFinished right after the scroll starts, before the
                    // holder is found.
                    listener?.onFinished()
                    val position = pos
                    // Look the holder up only once the scroll has settled
                    recycler.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(
                            recyclerView: RecyclerView,
                            newState: Int
                        ) {
                            super.onScrollStateChanged(recyclerView, newState)
                            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // Removing itself first keeps later scrolls from triggering
                                // another lookup.
                                recyclerView.removeOnScrollListener(this)
                                scrollToPosition(recycler, position, callback)
                            }
                        }
                    })
                    return
                } else {
                    scrollToPosition(recycler, pos, callback)
                    return
                }
            }
            pos++
        }
        // Reached when no item matches, which includes an empty adapter.
        callback(null)
    }
}
