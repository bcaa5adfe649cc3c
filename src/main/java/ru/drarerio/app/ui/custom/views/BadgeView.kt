/*
 * Custom view that draws uppercase text centred on a filled pill-shaped background. Styled
 * attributes set the colours, text, typeface and padding multiplier at construction. onMeasure
 * derives the padding from the available height, sizes the text to fill what remains, measures the
 * glyph bounds through updateTextBounds, and rounds the corners to half the measured height.
 * onDraw then uses those shared bounds to centre the text, so measurement must run before any
 * drawing is correct.
 */
package ru.drarerio.app.ui.custom.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ru.drarerio.app.R
import app.ui.fragment.dpToPx
import app.ui.fragment.dpToPxFloor
import app.widget.SmoothTextPaint
import app.widget.Typefaces
import kotlin.math.abs
import kotlin.math.roundToInt

open class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr
) {
	private val badgeBounds = Rect()
	private val textBounds = Rect()
	private val measureBounds = Rect()
	private var paddingMultiplier: Float
	private var text: String = "pro".uppercase()
	/**
	 * Only the vertical bounds of this single capital letter are used. The badge height and
	 * baseline therefore do not change with the letters in the text, for example when they have
	 * descenders.
	 */
	private val sampleText = "E"
	private var cornerRadius = 4f.dpToPx()
	private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.FILL
		isAntiAlias = true
	}
	private val textPaint = SmoothTextPaint(Paint.ANTI_ALIAS_FLAG)
	private var paddingHorizontal: Int = 0
	private var paddingVertical: Int = 0

	init {
		paddingMultiplier = 1f
		// Attributes are read by index in R.styleable.BadgeView order: 0 background, 1 text
		// style, 2 text, 3 text color, 4 padding multiplier.
		with(context.obtainStyledAttributes(attrs, R.styleable.BadgeView)) {
			backgroundPaint.run {
				color = getColor(0, ContextCompat.getColor(context, R.color.badge_default_background_tint))
			}
            // When the style attribute is absent, the extra black typeface is used.
            val textStyle = getInt(1, BLACK_BOLD)

			textPaint.run {
				color = getColor(
					3,
					ContextCompat.getColor(
						context,
						R.color.badge_default_text_color
					)
				)
                typeface = resolveTypeface(style = textStyle)
            }
			// A missing text attribute leaves the text empty, replacing the initial uppercase
			// default.
			text = getString(2)?.uppercase().orEmpty()
			// A negative value is made positive here; a zero value makes setPaddingMultiplier
			// throw.
			setPaddingMultiplier(abs(getFloat(4, 1f)))
			recycle()
		}
		minimumHeight = 8.dpToPxFloor()
	}

	private fun resolveTypeface(style: Int): Typeface {
		val typeface = when (style) {
            BOLD -> Typefaces.SANS_SERIF_BOLD
            BLACK_BOLD -> Typefaces.SANS_SERIF_EXTRA_BLACK
            else -> Typefaces.SANS_SERIF_NORMAL
        }
        return typeface
    }

	/**
	 * The width comes from the real text, while the top and bottom come from the sample letter.
	 * With a 14px text size, both words get the same badge height.
	 */
	private fun updateTextBounds() {
		textPaint.getTextBounds(sampleText, 0, sampleText.length, measureBounds)
		textPaint.getTextBounds(text, 0, text.length, textBounds)
		badgeBounds.run {
            left = textBounds.left
            top = measureBounds.top
            right = textBounds.right
            bottom = measureBounds.bottom
        }
	}

	override fun onDraw(c: Canvas) {
		super.onDraw(c)
		with(c) {
			drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, backgroundPaint)
			// The x value moves the glyph box to the centre and subtracts its left bearing. For y,
			// bounds with top -10 and bottom 0 in a 20px view give a baseline of 10 + 5 - 0 = 15,
			// so the glyphs span 5 to 15.
			drawText(
				text,
				width / 2f - badgeBounds.width() / 2f - badgeBounds.left,
				height / 2f + badgeBounds.height() / 2f - badgeBounds.bottom,
				textPaint
			)
		}
	}

	override fun onMeasure(
		widthMeasureSpec: Int,
		heightMeasureSpec: Int
	) {
		super.onMeasure(
			widthMeasureSpec,
			heightMeasureSpec
		)
		val minHeight = suggestedMinimumHeight
		val height = maxOf(
			MeasureSpec.getSize(heightMeasureSpec),
			minHeight
		)
		var padding = maxOf(paddingTop, paddingBottom)
		var horizontalPadding = maxOf(
			paddingLeft,
			paddingRight
		)
		if (padding == 0) {
			// Used only when no explicit vertical padding is set. For example, with a height of
			// 20px and a multiplier of 1, the padding is round(3.0) = 3, the text size is 14, and
			// the horizontal padding is 6.
			padding = (height * 0.15f * paddingMultiplier).roundToInt()
		}
		paddingVertical = padding
		paddingHorizontal = if (horizontalPadding != 0) {
			horizontalPadding
		} else {
			padding * 2
		}

		// The text size is derived from the measured height, so the text scales with the view
		// height rather than with a text size attribute.
		textPaint.textSize = (height - padding * 2).toFloat()
		updateTextBounds()
		val computedWidth = badgeBounds.width() + paddingHorizontal * 2
		val computedHeight = badgeBounds.height() + paddingVertical * 2
		val measuredWidth = resolveSize(
			maxOf(
				computedWidth,
				suggestedMinimumWidth
			),
			widthMeasureSpec
		)
		val measuredHeight = resolveSize(
			maxOf(
				computedHeight,
				minHeight
			),
			heightMeasureSpec
		)
		// Half the height gives fully rounded ends.
		cornerRadius = measuredHeight / 2f
		setMeasuredDimension(
			measuredWidth,
			measuredHeight
		)
	}

	fun setBackgroundColorRes(@ColorRes colorRes: Int) {
		backgroundPaint.color = ContextCompat.getColor(context, colorRes)
		invalidate()
    }

	/**
	 * Takes effect only at the next measure, because no layout is requested here.
	 */
	fun setPaddingMultiplier(multiplier: Float) {
		// This checks the argument before it is stored.
		require(multiplier != 0f) { "paddingMultiplier cannot be 0" }
        paddingMultiplier = multiplier
    }

	/**
	 * The bounds are computed with the current text size, and requestLayout remeasures them with
	 * the text size derived from the height.
	 */
	fun setText(text: String) {
		this.text = text.uppercase()
		updateTextBounds()
		invalidate()
		requestLayout()
	}

	@SuppressLint("ResourceType")
	fun setTextColor(@ColorInt color: Int) {
		textPaint.color = color
		invalidate()
	}

	fun setTextColorRes(@ColorRes colorRes: Int) {
		setTextColor(ContextCompat.getColor(context, colorRes))
	}

	fun setTypeface(typeface: Typeface) {
		textPaint.typeface = typeface
		updateTextBounds()
		invalidate()
		requestLayout()
	}

	companion object {
		/**
		 * These values match the text style attribute; any other value selects the normal
		 * typeface.
		 */
		private const val BOLD = 0
		private const val BLACK_BOLD = 1
    }
}
