/*
 * Intercepts a touch gesture only when the drag runs along an axis its layout manager can scroll,
 * which leaves cross-axis drags to child views. A scroll listener keeps a flag that is true in any
 * state other than idle. The position of the down event is kept as the reference for later move
 * events. Without a layout manager, every event gets the base handling.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.abs

class OrientationAwareRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    private var lastTouchX: Float = 0.0F
    private var lastTouchY: Float = 0.0F
    private var scrolling: Boolean = false

    init {
        addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                newState: Int,
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                scrolling = newState != androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val lm = layoutManager ?: return super.onInterceptTouchEvent(e)

        val masked = e.actionMasked
        val canScroll = when (masked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = e.x
                lastTouchY = e.y
                // A down event that arrives mid-scroll is passed to the base class as a copy
                // relabelled ACTION_UP, and the base class's answer is returned directly.
                if (scrolling) {
                    val cancel = MotionEvent.obtain(e)
                    cancel.action = MotionEvent.ACTION_UP
                    val handled = super.onInterceptTouchEvent(cancel)
                    cancel.recycle()
                    return handled
                } else {
                    true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = e.x
                val y = e.y
                val dx = abs(x - lastTouchX)
                val dy = abs(y - lastTouchY)
                // dx and dy measure from the down point, not from the previous move; a tie,
                // including no movement at all, picks the horizontal axis.
                when {
                    dy > dx -> lm.canScrollVertically()
                    else -> lm.canScrollHorizontally()
                }
            }
            else -> true
        }

        if (!canScroll) return false
        return super.onInterceptTouchEvent(e)
    }
}
