/*
 * Draws a row of equal bars, one per page of a ViewPager2, filling the current bar over a fixed
 * time and showing earlier bars as done. attachTo links the view to the pager. A page-change
 * callback moves the current bar, and an internal SegmentListener turns a finished bar into a page
 * change. An optional adapter observer recounts the bars. setCurrentSegment only resets the fill,
 * so restart or resumeAnimation must be called to run it. Window attach and detach control both
 * the notifications and the adapter observer.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import animation.SegmentAnimator
import app.ui.fragment.dpToPx
import app.ui.fragment.dpToPxInt
import app.ui.fragment.getScreenWidth
import java.lang.ref.WeakReference
import ru.drarerio.app.R

class SegmentedProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface SegmentListener {
        fun onSegmentCompleted(segmentedProgressView: SegmentedProgressView) {}
        fun onSegmentChanged(segmentedProgressView: SegmentedProgressView, segmentNumber: Int) {}
    }

    /**
     * Every kind of adapter change, whatever its range, leads to the same full resync of the bar
     * count and the current bar.
     */
    inner class DataObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = syncWithAdapter()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = syncWithAdapter()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = syncWithAdapter()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = syncWithAdapter()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = syncWithAdapter()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = syncWithAdapter()
    }

    private val activeColor: Int = ContextCompat.getColor(context, R.color.segment_active)
    private val inactiveColor: Int = ContextCompat.getColor(context, R.color.segment_inactive)
    private val spacing = dpToPx(4f)
    private val barHeight = dpToPxInt(2f)
    /**
     * Fill time of one bar, in milliseconds.
     */
    private val duration = 5000L
    private val paint = Paint().apply {
        strokeWidth = barHeight.toFloat()
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val listeners = ArrayList<SegmentListener>()

    private var progress: Float = 0f
    /**
     * -1 means there is no current bar, so onDraw paints every bar inactive, since no index is
     * below -1.
     */
    private var currentSegment: Int = -1
    private var animator: SegmentAnimator? = null
    private var segmentsCount = 0
    private var segmentWidth = 20f
    /**
     * True only while attached to a window; onAnimationEnd sends no notifications while this is
     * false.
     */
    private var attached = false

    private var pageListener: PageChangeListener? = null
    private var viewPagerBinding: SegmentListener? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var viewPager: ViewPager2? = null
    private var dataObserver: RecyclerView.AdapterDataObserver? = null
    /**
     * Set when onDetachedFromWindow has unregistered dataObserver. releaseAttachment then skips a
     * second unregister, and onAttachedToWindow knows to register it again.
     */
    private var observerDetached = false

    init {
        updateSegmentWidth()
    }

    /**
     * Uses the screen width, not this view's measured width, and leaves one spacing before,
     * between and after the bars. Example: a 1080 screen, spacing 4 and 3 bars give 1080 − 16 =
     * 1064, so each bar is about 354.7 wide.
     */
    private fun updateSegmentWidth() {
        val totalSpacing = spacing * (segmentsCount + 1)
        val width = context.getScreenWidth() - totalSpacing
        segmentWidth = width / segmentsCount
    }

    private fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    private fun notifySegmentCompleted(view: SegmentedProgressView) = listeners.forEach {
        it.onSegmentCompleted(view)
    }

    private fun notifySegmentChanged(view: SegmentedProgressView, pos: Int) = listeners.forEach {
        it.onSegmentChanged(view, pos)
    }

    /**
     * Recounts the bars from the adapter, then moves the current bar to the pager's page if it
     * differs and is in range. With no pager, or with an empty adapter, only the count is updated.
     */
    private fun syncWithAdapter() {
        adapter?.let {
            val itemCount = it.itemCount
            setSegmentsCount(itemCount)
            val pager = viewPager
            if (pager == null || itemCount <= 0) {
                return
            }
            val pagerPos = pager.currentItem
            if (pagerPos != currentSegment && pagerPos < segmentsCount) {
                setCurrentSegment(pagerPos)
            }
        }
    }

    /**
     * Cancels any running fill and empties the new current bar, but does not start a new fill.
     */
    private fun setCurrentSegment(segment: Int) {
        cancelAnimation()
        currentSegment = segment
        progress = 0f
        invalidate()
    }

    private fun setSegmentsCount(count: Int) {
        segmentsCount = count
        updateSegmentWidth()
    }

    /**
     * Runs one fill from 0 to 1 over duration, and each update stores the fraction for onDraw.
     */
    private fun startAnimation() {
        val segmentAnimator = SegmentAnimator(0f, 1f, duration)
        segmentAnimator.interpolator = LinearInterpolator()
        segmentAnimator.listener = object : SegmentAnimator.SegmentAnimatorListener {
            override fun onAnimationCancel(animation: SegmentAnimator) {
                // Drops this listener so the cancelled animator holds no callbacks into this view.
                segmentAnimator.listener = null
            }

            override fun onAnimationUpdate(animation: SegmentAnimator) {
                progress = animation.fraction()
                invalidate()
            }

            override fun onAnimationEnd(animation: SegmentAnimator) {
                // The reference is cleared first so a later resumeAnimation starts a new fill.
                // Finishing the last bar reports completion, and any other bar reports the next
                // index, which ViewPagerBinding turns into a page change.
                animator = null
                if (attached) {
                    if (currentSegment == segmentsCount - 1) {
                        notifySegmentCompleted(this@SegmentedProgressView)
                    } else {
                        notifySegmentChanged(this@SegmentedProgressView, currentSegment + 1)
                    }
                }
            }
        }
        segmentAnimator.start()
        animator = segmentAnimator
    }

    fun restart() {
        cancelAnimation()
        progress = 0f
        invalidate()
        startAnimation()
    }

    fun reset() {
        cancelAnimation()
        progress = 0f
        invalidate()
    }

    /**
     * Keeps the animator reference, so resumeAnimation calls pauseOrResume on it rather than
     * starting a new fill.
     */
    fun stopAnimation() {
        animator?.stop()
    }

    fun pauseAnimation() {
        animator?.pauseOrResume()
    }

    /**
     * With no animator, as after reset, setCurrentSegment or a finished fill, this starts a fresh
     * fill from 0.
     */
    fun resumeAnimation() {
        if (animator != null) {
            animator?.pauseOrResume()
        } else startAnimation()
    }

    fun addListener(listener: SegmentListener) {
        // Duplicates are ignored, so each listener gets each event at most once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Undoes everything attachTo registered; the adapter observer is unregistered only if detach
     * has not already done so. viewPager and adapter are left in place for the next attachTo to
     * replace.
     */
    private fun releaseAttachment() {
        pageListener?.let { viewPager?.unregisterOnPageChangeCallback(it) }
        pageListener = null
        viewPagerBinding?.let { listeners.remove(it) }
        viewPagerBinding = null
        dataObserver?.let { if (!observerDetached) adapter?.unregisterAdapterDataObserver(it) }
        dataObserver = null
        observerDetached = false
    }

    fun attachTo(viewPager: ViewPager2, autoRefresh: Boolean) {
        // Releasing first keeps a repeated attachTo from registering its callbacks twice.
        releaseAttachment()
        this.viewPager = viewPager
        adapter = viewPager.adapter
        adapter?.let {
            pageListener = PageChangeListener(this)
            viewPager.registerOnPageChangeCallback(pageListener!!)
            viewPagerBinding = ViewPagerBinding(viewPager)
            addListener(viewPagerBinding!!)
            // Without autoRefresh the bar count is set once, here, and later adapter changes are
            // not picked up.
            if (autoRefresh) {
                dataObserver = DataObserver()
                adapter?.registerAdapterDataObserver(dataObserver!!)
            }
            syncWithAdapter()
        } ?: throw IllegalStateException("Attached before ViewPager2 has an adapter")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // The observer missed any changes made while the view was detached, so it is registered
        // again and a resync follows.
        if (observerDetached) {
            dataObserver?.let { adapter?.registerAdapterDataObserver(it) }
            observerDetached = false
            syncWithAdapter()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        if (dataObserver != null && !observerDetached) {
            dataObserver?.let { adapter?.unregisterAdapterDataObserver(it) }
            observerDetached = true
        }
    }

    /**
     * Bar i starts at spacing + (spacing + segmentWidth) × i and ends segmentWidth later, and the
     * current bar is split at its fill point. Example: spacing 4, width 100, i = 1 and progress
     * 0.5 give active 108–158 and inactive 158–208.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until segmentsCount) {
            if (i == currentSegment) {
                val scale = progress * segmentWidth
                val progressRight = spacing + (spacing + segmentWidth) * i + scale
                paint.color = activeColor
                canvas.drawRect(
                    spacing + (spacing + segmentWidth) * i,
                    0f,
                    progressRight,
                    barHeight.toFloat(),
                    paint
                )
                paint.color = inactiveColor
                canvas.drawRect(
                    progressRight,
                    0f,
                    (spacing + segmentWidth) * (i + 1),
                    barHeight.toFloat(),
                    paint
                )
            } else {
                // Bars before the current one are painted as done.
                paint.color = if (i < currentSegment) activeColor else inactiveColor
                canvas.drawRect(
                    spacing + (spacing + segmentWidth) * i,
                    0f,
                    (spacing + segmentWidth) * (i + 1),
                    barHeight.toFloat(),
                    paint
                )
            }
        }
    }

    /**
     * Height is always barHeight, whatever the height spec says; width takes the spec's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = barHeight
        setMeasuredDimension(width, height)
    }

    private class PageChangeListener(
        segmentProgressView: SegmentedProgressView
    ) : ViewPager2.OnPageChangeCallback() {

        /**
         * The pager holds this callback, so a weak reference keeps the callback from holding the
         * view. Once the view is collected, page changes are ignored.
         */
        private val viewRef: WeakReference<SegmentedProgressView> =
            WeakReference(segmentProgressView)

        /**
         * Ignores positions beyond the bar count, such as pages added while autoRefresh is off.
         */
        override fun onPageSelected(position: Int) {
            viewRef.get()?.let { view ->
                if (view.currentSegment != position && position < view.segmentsCount) {
                    view.setCurrentSegment(position)
                }
            }
        }
    }

    private class ViewPagerBinding(
        private val viewPager: ViewPager2
    ) : SegmentListener {
        override fun onSegmentCompleted(view: SegmentedProgressView) {
            // no action
        }

        /**
         * Jumps without smooth scrolling, and only when the pager is on another page. The jump
         * then fires PageChangeListener, which makes that bar current.
         */
        override fun onSegmentChanged(segmentedProgressView: SegmentedProgressView, segmentNumber: Int) {
            if (segmentNumber != viewPager.currentItem) {
                viewPager.setCurrentItem(segmentNumber, false)
            }
        }
    }
}
