/*
 * Custom view that draws a two-segment check mark whose visibility follows a checked flag. The
 * mark's path is built once from fixed dp sizes and the padding present at construction.
 * setChecked passes 360 or 0 to setAngle, which sets the check paint's alpha from the angle and
 * invalidates. onDraw strokes the path only when the angle is non-zero, and onMeasure sets a fixed
 * size whatever the parent's constraints.
 */
package app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import ru.drarerio.app.R
import app.ui.fragment.dpToPx
import app.ui.fragment.dpToPxFloat
import kotlin.math.roundToInt

class CheckMarkView(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

	// Configuration
	private val size = 32.dpToPxFloat()
	private val strokeWidth = dpToPx(1.0f)
	/**
	 * Half the 32 dp size minus one stroke width, which gives 15 dp.
	 */
	private val radius = size / 2F - strokeWidth
	private val halfStroke = strokeWidth / 2F

	// Geometry
	private val left = paddingStart.toFloat() + halfStroke
	private val top = paddingTop.toFloat() + halfStroke
	private val right = left + size + halfStroke
	private val bottom = top + size + halfStroke
	private val bounds = RectF(left, top, right, bottom)

	// Colors
	private var selectedColor = ContextCompat.getColor(context, R.color.blue)
	private var unselectedColor = ContextCompat.getColor(context, R.color.disabled)

	// Paints
	private val unselectedPaint = Paint().apply {
		strokeWidth = this@CheckMarkView.strokeWidth
		style = Paint.Style.STROKE
		color = unselectedColor
		isAntiAlias = true
	}

	private val selectedPaint = Paint().apply {
		strokeWidth = this@CheckMarkView.strokeWidth
		style = Paint.Style.STROKE
		color = selectedColor
		isAntiAlias = true
	}

	private val checkPaint = Paint().apply {
		strokeWidth = dpToPx(2.0f)
		style = Paint.Style.STROKE
		color = selectedColor
		isAntiAlias = true
		strokeJoin = Paint.Join.ROUND
		strokeCap = Paint.Cap.ROUND
	}

	private val checkPath = Path()

	// Animation state
	private var angle = 0.0f
	private var checked = false

	init {
		buildCheckPath()
	}

	// Check mark made of two strokes: (x0, y0) -> (x1, y1) -> (x2, y2)
	private fun buildCheckPath () {
		// Offsets are fractions of the radius: with radius 15 dp, gap is 3.75, shortArm 1.875,
		// longArm 0.9375 and sep 0.46875. Before padding this gives points near (7.0, 15), (14.5,
		// 22.5) and (24.8, 11.25) dp, so the stroke runs down, then up to the right.
		val gap = radius / 4f
		val shortArm = gap / 2f
		val longArm = shortArm / 2f
		val sep = shortArm / 4f

		val x1 = radius - longArm + sep + paddingStart
		val y1 = radius * 1.5f + paddingTop

		val x2 = radius + (radius / 2f) + shortArm + sep + paddingStart
		val y2 = radius - gap + paddingTop

		val x0 = radius - (radius / 2f) - longArm + sep + paddingStart
		val y0 = radius + paddingTop

		checkPath.apply {
			moveTo(x0, y0)
			lineTo(x1, y1)
			lineTo(x2, y2)
		}
	}

	private fun setAngle (angle: Float) {
		this.angle = angle
		// Alpha scales linearly with angle: at 180 with a fully opaque colour, 180 / 360 * 255 =
		// 127.5, which rounds to 128.
		val alpha = angle / 360.0f * Color.alpha(selectedColor)
		checkPaint.alpha = alpha.roundToInt()
		invalidate()
	}

	fun setChecked (checked: Boolean, byUser: Boolean) {
		// Returns early on an unchanged state, so repeated calls don't redraw.
		if (checked == this.checked)
			return
		this.checked = checked
		setAngle(if (checked) 360.0f else 0.0f)
		invalidate()
	}

	fun setColors (selected: Int, unselected: Int) {
		selectedColor = selected
		selectedPaint.color = selected
		checkPaint.color = selected

		unselectedColor = unselected
		unselectedPaint.color = unselected
		invalidate()
	}

	override fun onDraw (canvas: Canvas) {
		super.onDraw(canvas)
		// No mark is drawn while unchecked.
		if (angle == 0.0f)
			return
		canvas.run {
			drawPath(checkPath, checkPaint)
		}
	}

	override fun onMeasure (widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		// The measure specs are ignored: at density 2 the content is 64 + 2 * 2 = 68 px on each
		// axis, plus padding.
		val w = size.toInt() + strokeWidth.toInt() * 2 + paddingStart + paddingEnd
		val h = size.toInt() + strokeWidth.toInt() * 2 + paddingTop + paddingBottom
		setMeasuredDimension(w, h)
	}
}
