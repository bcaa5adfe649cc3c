/*
 * A thin vertical bar drawn as a rounded-rect path whose top and bottom corners are rounded only
 * on the edges enabled through setEnabledEdges. setState switches between a normal look and a
 * pressed look, which is wider, uses the pressed color and adds a solid blur. refresh recomputes
 * size, corners, rectangle and paint in that order, because the rectangle uses the width and inset
 * set by updateSize. setPressed only forwards the press to the listener, and the look changes only
 * when setState is called.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import ru.drarerio.app.R
import app.ui.fragment.dpToPx
import kotlin.math.roundToInt

class VerticalEdgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

    /**
     * Radii array currently passed to addRoundRect; updateCorners sets it.
     */
    private lateinit var cornersCurrent: FloatArray

    /**
     * The width the view asks for, computed by updateSize and resolved in onMeasure.
     */
    private var measuredWidth: Int = 0
    private var onPressListener: ((Boolean) -> Unit)? = null

    private var indicatorWidth: Float = 0f
    private var normalInset = 0f
    private var pressedInset = 0f

    private var topEnabled = false
    private var bottomEnabled = false
    private var pressed = false

    /**
     * Half of the normal and pressed bar widths, so rounded ends form full semicircles.
     */
    private var smallRadius = 0f
    private var largeRadius = 0f

    private lateinit var cornersAllRounded: FloatArray
    private lateinit var cornersTopRounded: FloatArray
    private lateinit var cornersBottomRounded: FloatArray
    private lateinit var cornersAllNonRounded: FloatArray
    private lateinit var cornersAllRoundedPressed: FloatArray
    private lateinit var cornersTopRoundedPressed: FloatArray
    private lateinit var cornersBottomRoundedPressed: FloatArray
    private lateinit var cornersAllNonRoundedPressed: FloatArray

    private val paint = Paint()
    private val rect = RectF()
    private val path = Path()

    private var cornerRadius = 0f
    private var pressedCornerRadius = 0f
    private var blurRadius = 0f
    private var color = 0
    private var pressedColor = 0

    init {
        // Dimensions fall back to dp defaults and colors fall back to resource colors; the typed
        // array is recycled after reading.
        context.theme.obtainStyledAttributes(attrs, R.styleable.VerticalEdgeView, 0, 0).apply {
            cornerRadius = getDimension(
                3,
                1F.dpToPx()
            )

            pressedCornerRadius = getDimension(
                4,
                2F.dpToPx()
            )

            blurRadius = getDimension(
                2,
                4F.dpToPx()
            )

            color = getColor(0, ContextCompat.getColor(context, 2131099836))
            pressedColor = getColor(1, ContextCompat.getColor(context, 2131099730))
        }.recycle()

        // The corner arrays must exist before refresh, which reads them in updateCorners.
        initCornerArrays()
        initPaint()
        refresh()
    }

    private fun initCornerArrays() {
        smallRadius = cornerRadius / 2F
        cornersAllRounded = makeCorners(smallRadius, smallRadius)
        cornersTopRounded = makeCorners(smallRadius, 0F)
        cornersBottomRounded = makeCorners(0F, smallRadius)
        cornersAllNonRounded = makeCorners(0F, 0F)

        largeRadius = pressedCornerRadius / 2F
        cornersAllRoundedPressed = makeCorners(largeRadius, largeRadius)
        cornersTopRoundedPressed = makeCorners(largeRadius, 0F)
        cornersBottomRoundedPressed = makeCorners(0F, largeRadius)
        cornersAllNonRoundedPressed = makeCorners(0F, 0F)
    }

    private fun initPaint() {
        paint.apply {
            color = this@VerticalEdgeView.color
            style = Paint.Style.FILL
            isAntiAlias = true
            strokeWidth = 0F
        }
    }

    /**
     * Eight values as x/y radius pairs for top-left, top-right, bottom-right and bottom-left, so
     * the first two corners get the top radius and the last two get the bottom radius.
     */
    private fun makeCorners(topValue: Float, bottomValue: Float) = floatArrayOf(
        topValue, topValue,
        topValue, topValue,
        bottomValue, bottomValue,
        bottomValue, bottomValue
    )

    private fun refresh() {
        updateSize()
        updateCorners()
        updateRect()
        updatePaint()
    }

    /**
     * Exactly one branch matches each of the four edge combinations.
     */
    private fun updateCorners() {
        if (topEnabled && bottomEnabled) {
            cornersCurrent = if (pressed) cornersAllRoundedPressed else cornersAllRounded
        } else if (topEnabled && !bottomEnabled) {
            cornersCurrent = if (pressed) cornersTopRoundedPressed else cornersTopRounded
        } else if (!topEnabled && bottomEnabled) {
            cornersCurrent = if (pressed) cornersBottomRoundedPressed else cornersBottomRounded
        } else if (!topEnabled && !bottomEnabled) {
            cornersCurrent = if (pressed) cornersAllNonRoundedPressed else cornersAllNonRounded
        }
    }

    private fun updatePaint() {
        if (pressed) {
            paint.color = pressedColor
            // The blur mask is applied while the view is on a software layer. SOLID keeps the
            // shape filled and blurs outward. Releasing the press clears the mask and returns the
            // view to a hardware layer.
            if (blurRadius > 0) {
                setLayerType(LAYER_TYPE_SOFTWARE, null)
                paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            }
        } else {
            paint.color = color
            paint.maskFilter = null
            setLayerType(LAYER_TYPE_HARDWARE, null)
        }
    }

    private fun updateRect() {
        // The bar sits after the start padding and the inset. An enabled edge is pulled in by
        // blurRadius and a disabled edge is pushed out by it, so blurRadius 8 with paddingTop 0
        // gives a top of 8 or -8.
        rect.left = paddingStart + pressedInset
        rect.top = paddingTop + blurRadius * (if (topEnabled) 1 else -1)
        rect.right = rect.left + indicatorWidth
        // measuredHeight is 0 before the first layout, so onSizeChanged recomputes this once the
        // real height is known.
        rect.bottom = measuredHeight - paddingBottom -
                blurRadius * (if (bottomEnabled) 1 else -1)
    }

    /**
     * Pressed with pressedCornerRadius 4 px, blurRadius 8 px and no padding gives a width of 4 +
     * 8*2 = 20; unpressed uses cornerRadius and normalInset, which stays 0.
     */
    private fun updateSize() {
        indicatorWidth = if (pressed) pressedCornerRadius else cornerRadius
        pressedInset = if (pressed) blurRadius else normalInset
        val minWidth = indicatorWidth + pressedInset * 2 + paddingStart + paddingEnd
        measuredWidth = minWidth.roundToInt()
    }

    /**
     * The edges do not change the width, so only a redraw is needed and no layout.
     */
    fun setEnabledEdges(top: Boolean, bottom: Boolean) {
        if (topEnabled == top && bottomEnabled == bottom) return
        topEnabled = top
        bottomEnabled = bottom
        updateCorners()
        updateRect()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        path.addRoundRect(rect, cornersCurrent, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is taken from the spec size whatever its mode, while width is the computed width
        // limited by the spec.
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
            View.resolveSize(measuredWidth, widthMeasureSpec),
            height
        )
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        if (width == oldWidth && height == oldHeight) return
        updateRect()
    }

    fun setOnPressListener(listener: ((Boolean) -> Unit)?) {
        onPressListener = listener
    }

    /**
     * requestLayout is needed because the pressed state changes the bar width and so the measured
     * width.
     */
    fun setState(isPressed: Boolean) {
        pressed = isPressed
        refresh()
        invalidate()
        requestLayout()
    }

    /**
     * Only notifies the listener; the drawn state changes through setState.
     */
    override fun setPressed(isPressed: Boolean) {
        super.setPressed(isPressed)
        onPressListener?.invoke(isPressed)
    }
}
