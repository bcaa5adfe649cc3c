/*
 * Page indicator that draws one dot per adapter item and enlarges the selected one. attach takes
 * the adapter from the pager, listens for page selection and can observe data changes. Each change
 * calls refresh, which updates the dot count, reallocates the centre array and sets an initial
 * selection. Measuring derives the dot size from the available width and height, then fills in the
 * dot centres that onDraw reads. The dot count and selection are therefore shared state that
 * measure and draw depend on.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import ru.drarerio.app.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class DotsIndicator @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : View(
	context,
	attrs,
	defStyleAttr
) {
	private var lastIndex = 0
	private var dotCount = 0
	private var unselectedRadius = 0f
	private var selectedRadius = 0f
	private var dotRadius = 0f
	private var dotSize = 0f
	private var dotCenters: FloatArray? = null
	private var centerY = 0f
	private var measuredWidth = 0
	private var measuredHeight = 0
	private var recyclerAdapter: RecyclerView.Adapter<*>? = null
	private var pagerAdapter: PagerAdapter? = null
	/**
	 * -1 means no selection yet; refresh replaces it with 0 once there is at least one dot.
	 */
	private var selectedPosition = -1
	private val selectedColor = ContextCompat.getColor(context, R.color.dot_indicator_selected)
	private val unselectedColor = ContextCompat.getColor(context, R.color.dot_indicator_unselected)

	private val dotPaint = Paint().apply {
		style = Paint.Style.FILL
		isAntiAlias = true
	}

	private val pageChangeListener = PageChangeListener()

	private fun measureDots(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		if (dotCount == 0) {
			setDotSize(0f)
			centerY = 0f
			return
		}

        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        // Each dot takes dotSize, and each of the count - 1 gaps takes half of it. For example, 5
        // dots in 300px give 300 / (5 + 2) ≈ 42.9, capped by the height.
        val dotSize = min(widthSize / (dotCount + (lastIndex / 2f)), heightSize.toFloat())

        setDotSize(dotSize)

		// dotSize is passed as the per-dot width and dotRadius as the gap. For example, 5 dots of
		// 40px give 200 + 4 * 20 = 280.
		val totalW = computeTotalWidth(dotCount, dotSize, dotRadius)
		val totalH = dotSize.toPixels()

		measuredWidth = resolveSize(max(totalW, suggestedMinimumWidth), widthMeasureSpec)
        measuredHeight = resolveSize(max(totalH, suggestedMinimumHeight), heightMeasureSpec)
        centerY = measuredHeight / 2f

		val offset = totalW.computeOffset(measuredWidth)
        // Neighbouring centres are 1.5 dot sizes apart, and the first one is one radius in from
        // the offset. With a size of 40 and an offset of 10, the centres are 30, 90, 150 and so
        // on.
        dotCenters?.forEachIndexed { index, _ ->
            dotCenters!![index] = selectedRadius + offset + (dotRadius + dotSize) * index
        }
    }

	/**
	 * Half the spare width when the measured width is larger than the total, otherwise 0.
	 */
	private fun Int.computeOffset(desiredWidth: Int) = if (desiredWidth <= this) 0f else desiredWidth / 2f - this / 2f

	private fun Float.toPixels() = roundToInt()

	private fun computeTotalWidth(count: Int, radius: Float, padding: Float): Int {
		return ((count * radius) + (count.lastIndexOf() * padding)).roundToInt()
	}

    private val itemCount: Int
        get() = when {
            // A PagerAdapter takes precedence if both adapters are set.
            pagerAdapter != null -> pagerAdapter!!.count
            recyclerAdapter != null -> recyclerAdapter!!.itemCount
            else -> 0
        }

	private fun refresh() {
		if (pagerAdapter == null && recyclerAdapter == null) return

		val count = itemCount
        val updated = count != dotCount

        setDotCount(count)

        // The array is reallocated only when the count changes, so existing centres are kept until
        // the next measure.
        if (updated) dotCenters = FloatArray(count)

		val isInitSelection = selectedPosition == -1

		if (isInitSelection) {
            // With zero items, position 0 is rejected and the selection stays -1, so it is retried
            // on the next refresh.
            setSelectedPosition(adPosition = 0, updateView = false)
        }

		if (updated || isInitSelection) {
            invalidate()
		}

		// The dot size depends on the count, so a new count needs a new measure.
		if (updated) requestLayout()
	}

	private fun setSelectedPosition(adPosition: Int, updateView: Boolean) {
		// Repeated positions and positions outside the current dot count are ignored.
		if (selectedPosition == adPosition || adPosition !in 0 until dotCount) return

        selectedPosition = adPosition

        if (updateView) invalidate()
	}

	private fun attach(viewPager: ViewPager?, viewPager2: ViewPager2?, autoRefresh: Boolean) {
        pagerAdapter = viewPager?.adapter
        recyclerAdapter = viewPager2?.adapter

        // Throws IllegalStateException if neither pager has an adapter yet.
        check(pagerAdapter != null || recyclerAdapter != null) { "Attached before ViewPager has an adapter" }

        viewPager?.addOnPageChangeListener(pageChangeListener)
        viewPager2?.registerOnPageChangeCallback(pageChangeListener)

        if (autoRefresh) {
            pagerAdapter?.registerDataSetObserver(DataObserver())
            recyclerAdapter?.registerAdapterDataObserver(AdapterObserver())
        }

        refresh()
    }

    private fun setDotCount(value: Int) {
        dotCount = value
        lastIndex = dotCount.lastIndexOf()
    }

    /**
     * Returns the number of gaps, not an index: 0 for 0 or 1 items, otherwise count - 1.
     */
    private fun Int.lastIndexOf() = if (this == 0) 0 else this - 1

    private fun setDotRadiusSelected(value: Float) {
        selectedRadius = value
        // For example, a selected radius of 20 gives unselected dots of about 13.3.
        unselectedRadius = selectedRadius / 1.5f
    }

    private fun setDotSize(value: Float) {
        dotSize = value
        dotRadius = dotSize / 2f

        setDotRadiusSelected(dotRadius)
    }

	private fun onDataChanged() = refresh()

	internal fun attachToViewPager2(
        viewPager: ViewPager2,
        autoRefresh: Boolean
    ) = attach(
        null,
        viewPager,
        autoRefresh
    )

	override fun onDraw(c: Canvas) {
		super.onDraw(c)

		dotCenters?.forEachIndexed { index, dotCenter ->
			if (index == selectedPosition) {
				dotPaint.color = selectedColor
				c.drawCircle(dotCenter, centerY, selectedRadius, dotPaint)
			} else {
				dotPaint.color = unselectedColor
				c.drawCircle(dotCenter, centerY, unselectedRadius, dotPaint)
			}
		}
	}

	/**
	 * The dimensions come from fields that measureDots fills in. With zero dots, those fields keep
	 * their earlier values.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		measureDots(widthMeasureSpec, heightMeasureSpec)
		setMeasuredDimension(measuredWidth, measuredHeight)
	}

	private inner class DataObserver : DataSetObserver() {
        override fun onChanged() {
            onDataChanged()
        }
        override fun onInvalidated() {
            onDataChanged()
        }
	}

	private inner class AdapterObserver : RecyclerView.AdapterDataObserver() {
		override fun onChanged() = onDataChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onDataChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = onDataChanged()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onDataChanged()
		override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onDataChanged()
		override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onDataChanged()
    }

	/**
	 * The open methods of ViewPager2's callback with matching signatures also fulfil the other
	 * ViewPager listener methods, so only selection is handled.
	 */
	private inner class PageChangeListener : ViewPager2.OnPageChangeCallback(), ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            setSelectedPosition(position, true)
        }
    }
}
