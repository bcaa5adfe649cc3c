/*
 * Base delegate for rows that hold a nested RecyclerView fed by the adapter a subclass supplies,
 * laid out as a horizontal list, a horizontal grid of rowCount rows, or a grid of columnCount
 * columns. The delegate inflates the row and sets its background, and its inner holder builds the
 * recycler while its fields initialize. Each bind picks the layout from the item count, submits
 * the item's data and wires touch listeners that drive a debounced start and end notice to the
 * optional ScrollStateListener.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.FileLogger
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.ui.base.BaseViewHolder
import app.ui.decoration.ScrollableRowItemDecoration
import app.ui.model.ContentSection
import app.utils.getSpanCount
import ru.drarerio.app.R
import ru.drarerio.app.ui.custom.views.OrientationAwareRecyclerView
import ru.drarerio.app.ui.custom.views.RecyclerView

abstract class ScrollableRowDelegate<T : ContentSection>(
    private val columnCount: Int? = null,
    private val rowCount: Int? = null,
    private val listener: ScrollStateListener? = null,
    private val tag: String? = null,
    private val backgroundColor: Int? = null
) : ItemDelegate() {

    /**
     * onScrollStarted can fire many times per gesture, once per tracked touch event; onScrollEnded
     * fires after 50 ms pass with no further one.
     */
    interface ScrollStateListener {
        fun onScrollStarted()

        fun onScrollEnded()
    }

    open val itemDecoration: RecyclerView.ViewedListener? = null

    abstract val adapter: ListDelegationAdapter

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<T> =
        ScrollableRowViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_content_section_recyclerview, parent, false)
                .apply {
                    // With no backgroundColor the row is made transparent, replacing any
                    // background from the layout.
                    if (backgroundColor != null) {
                        setBackgroundColor(backgroundColor)
                    } else {
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                },
            columnCount = columnCount,
            rowCount = rowCount,
            listener = listener,
            tag = tag
        )

    open inner class ScrollableRowViewHolder<T : ContentSection>(
        itemView: View,
        private val columnCount: Int? = null,
        private val rowCount: Int? = null,
        private val listener: ScrollStateListener? = null,
        val tag: String? = null
    ) : BaseViewHolder<T>(itemView) {

        private val handler = Handler(Looper.getMainLooper())
        // A single Runnable instance lets removeCallbacks cancel the pending end notice.
        private val scrollEndRunnable = Runnable { notifyScrollEnded() }
        // Runs before the current* fields below are initialized, so setupLayoutManager is forced
        // here; it writes them, and their initializers then set the same values again.
        private val recyclerView: OrientationAwareRecyclerView =
            itemView.findViewById<OrientationAwareRecyclerView>(R.id.rv_content).apply {
                addItemDecoration(ScrollableRowItemDecoration())
                overScrollMode = getSpanCount()
                adapter = this@ScrollableRowDelegate.adapter
                setupLayoutManager(this, rowCount, columnCount, true)
            }.also {
                itemDecoration?.let(it::addViewListener)
            }
        private var currentColumnCount: Int? = columnCount
        private var currentRowCount: Int? = rowCount
        private var itemTouchListenerAdded = false

        private fun notifyScrollStarted() {
            listener?.onScrollStarted()
            handler.removeCallbacks(scrollEndRunnable)
            // Each start cancels and reposts the end notice, so it fires 50 ms after the last one:
            // events at 0, 30 and 60 ms give onScrollEnded at 110 ms.
            handler.postDelayed(scrollEndRunnable, 50)
        }

        private fun notifyScrollEnded() {
            listener?.onScrollEnded()
        }

        // Rebuilds the layout manager only when the grid size changes, unless forced
        private fun setupLayoutManager(
            recyclerView: androidx.recyclerview.widget.RecyclerView,
            rowCount: Int?,
            columnCount: Int?,
            force: Boolean
        ) {
            if (!force && currentRowCount == rowCount && currentColumnCount == columnCount) {
                return
            }
            recyclerView.layoutManager = when {
                // rowCount wins over columnCount: rowCount 2 gives a horizontal grid with two
                // rows, columnCount 3 alone gives a vertical three-column grid, and columnCount 1
                // or none gives a horizontal list.
                rowCount != null ->
                    GridLayoutManager(recyclerView.context, rowCount, LinearLayoutManager.HORIZONTAL, false)
                columnCount != null && columnCount >= 2 ->
                    GridLayoutManager(recyclerView.context, columnCount)
                else ->
                    LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            }
            recyclerView.overScrollMode = getSpanCount()
            currentRowCount = rowCount
            currentColumnCount = columnCount
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBind(listItem: T) {
            // A one-item section is laid out as a single-row horizontal grid; a later bind with
            // more items rebuilds back whenever the configured counts differ from the stored 1 and
            // 1.
            if (listItem.data.size == 1) {
                setupLayoutManager(recyclerView, 1, 1, false)
            } else {
                setupLayoutManager(recyclerView, rowCount, columnCount, false)
            }
            adapter.submitList(listItem.data)
            // setOnTouchListener replaces the previous listener, so setting it on each bind does
            // not stack listeners; returning false leaves scrolling to the RecyclerView.
            recyclerView.setOnTouchListener { _, event ->
                FileLogger.logDebug("ADHorizontalScrolled", "rv $event")
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL -> {
                        notifyScrollStarted()
                    }
                }
                false
            }
            // Item touch listeners accumulate, so the flag keeps one per holder across rebinds; it
            // calls the same debounce, so a duplicate start only pushes the end back.
            if (!itemTouchListenerAdded) {
                itemTouchListenerAdded = true
            recyclerView.addOnItemTouchListener(
                    object : androidx.recyclerview.widget.RecyclerView.OnItemTouchListener {
                        override fun onInterceptTouchEvent(
                            rv: androidx.recyclerview.widget.RecyclerView,
                            event: MotionEvent
                        ): Boolean {
                            when (event.action) {
                                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                                    notifyScrollStarted()
                                }
                            }
                            // Returning false never takes the gesture from the row's children.
                            return false
                        }

                        override fun onTouchEvent(rv: androidx.recyclerview.widget.RecyclerView, event: MotionEvent) {
                            // ignore
                        }

                        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                            // ignore
                        }
                    },
                )
            }
        }

    }
}
