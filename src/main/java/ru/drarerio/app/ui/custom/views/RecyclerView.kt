/*
 * Extends the platform list with two callbacks that work only with a LinearLayoutManager. Viewed
 * listeners get the range of completely visible positions after each layout, scroll or manual
 * request. A load-more listener fires when the last visible item reaches a threshold or the end.
 * The last computed position pair is remembered, so an unchanged pair reuses the stored range.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.fragment.RecyclerViewUtils
import mappers.HeaderDecoration

open class RecyclerView(context: Context, attrs: AttributeSet?) :
    androidx.recyclerview.widget.RecyclerView(context, attrs) {

    private val viewListeners = mutableListOf<ViewedListener>()
    private var loadMoreListener: LoadMoreListener? = null
    private var visiblePositions: IntRange? = null
    /**
     * Both start at NO_POSITION, which returns early before the cache check, so the first real
     * computation always builds a range.
     */
    private var lastFirstPosition: Int = -1
    private var lastLastPosition: Int = -1

    init {
        RecyclerViewUtils.setup(this)
    }

    private fun getCompletelyVisiblePositions(): IntRange? {
        val layoutManager = layoutManager as? LinearLayoutManager ?: return null
        val viewedFirstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val viewedLastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
        val visibleFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val visibleLastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        // Fallback for one item taller than the viewport: if no item is completely visible but a
        // single item is partly visible, that item counts as viewed. For example, when only item 7
        // is visible, the range is 7..7.
        val lastVisiblePosition = if (viewedLastVisiblePosition == -1 &&
            visibleFirstVisiblePosition == visibleLastVisiblePosition
        ) {
            visibleLastVisiblePosition
        } else {
            viewedLastVisiblePosition
        }
        val firstVisiblePosition = if (viewedFirstVisiblePosition == -1 &&
            visibleFirstVisiblePosition == visibleLastVisiblePosition
        ) {
            lastVisiblePosition
        } else {
            viewedFirstVisiblePosition
        }

        if (lastVisiblePosition == NO_POSITION ||
            firstVisiblePosition == NO_POSITION
        ) {
            return null
        }

        // The cache saves only the allocation; callers still notify for an unchanged range.
        if (firstVisiblePosition == lastFirstPosition &&
            lastVisiblePosition == lastLastPosition
        ) {
            return visiblePositions
        }
        lastFirstPosition = firstVisiblePosition
        lastLastPosition = lastVisiblePosition

        return IntRange(firstVisiblePosition, lastVisiblePosition).also {
            visiblePositions = it

            // An empty range is still stored, so a repeat of the same pair returns it from the
            // cache, and the isEmpty check in notifyViewed covers that path.
            if (it.isEmpty()) {
                return null
            }
        }
    }

    private fun notifyViewed(byManualViewing: Boolean, byScroll: Boolean) {
        // isEnabled is checked only for scroll-driven calls. Layout and manual calls notify every
        // listener, and once any listener is enabled, a scroll notifies the disabled ones too.
        if (viewListeners.isEmpty() ||
            (byScroll && !anyListenerEnabled())
        ) {
            // do nothing if there are no listeners or
            // all listeners are disabled during onScrolled event
            return
        }

        getCompletelyVisiblePositions()
            ?.takeIf {
                !it.isEmpty()
            }
            ?.let { visible ->
                viewListeners.forEach { listener ->
                    listener.onPositionsViewed(byManualViewing, visible)
                }
            }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        notifyViewed(false, false)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        notifyViewed(false, true)
        checkLoadMore()
    }

    private fun checkLoadMore() {
        val loadMoreListener = loadMoreListener ?: return
        val threshold = loadMoreListener.threshold ?: return

        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = adapter?.itemCount ?: 0

        // Only exact positions match, and the check runs on every scroll event. With 20 items and
        // threshold 15, it fires whenever the last visible item is 15 or 19, so it can fire
        // repeatedly. A scroll that jumps past 15 between events does not fire for the threshold.
        if (lastVisibleItem == threshold ||
            lastVisibleItem == if (totalItemCount != 0) totalItemCount - 1 else 0
        ) {
            this.loadMoreListener?.onLoadMore()
        }
    }

    private fun anyListenerEnabled(): Boolean {
        return viewListeners.any { it.isEnabled }
    }

    fun addViewListener(listener: ViewedListener) {
        viewListeners.add(listener)
    }

    fun addHeader(header: HeaderDecoration) {
        addItemDecoration(header)
        // The adapter must be set first, or this throws. Only that adapter is observed, and each
        // call adds another decoration and observer.
        val adapter = adapter!!
        adapter.registerAdapterDataObserver(HeaderDataObserver(header, this))
    }

    fun notifyViewedManually(byManualViewing: Boolean) {
        notifyViewed(byManualViewing, false)
    }

    fun setLoadMoreListener(loadMoreListener: LoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

    interface ViewedListener {
        val isEnabled: Boolean

        fun onPositionsViewed(byManualViewing: Boolean, viewedPositions: IntRange)
    }

    interface LoadMoreListener {
        val threshold: Int?

        fun onLoadMore()
    }
}
