/*
 * Draws a row of five stars for a possibly fractional rating and lets taps choose a whole-star
 * rating. One alpha-only star bitmap, built at construction, is stamped for every star. The paint
 * colour decides whether a stamp shows as selected or unselected, so a fractional star is two
 * clipped stamps. Taps become a rating from their x position and are reported through listener.
 * Because init turns mviEnabled on, the view by default only reports taps and waits for setRating.
 */
package ru.drarerio.app.ui.custom.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.isQuickTap
import app.ui.fragment.resolveAttrData
import kotlin.math.ceil
import ru.drarerio.app.R

class RatingView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : View(context, attrs, defStyleAttr) {
        private val starCount = 5
        private var spacing = 4.dpToPxFloor()
        private val paint = Paint()
        private var selectedColor: Int = 0
        private var unselectedColor: Int = 0
        private var starSize = 0
        private lateinit var starBitmap: Bitmap
        private val srcRect = Rect()
        private val dstRect = RectF()
        // When true, touches get default View handling, so tapping cannot change the rating.
        var indicator: Boolean = false
        var rating: Float = 2.5f
            private set


        /**
         * When enabled, a user tap only notifies the listener and leaves updating the rating to the caller.
         */
        var mviEnabled: Boolean = false

        init {

            selectedColor = ContextCompat.getColor(context, R.color.colorStar)

            unselectedColor = context.resolveAttrData(R.attr.blankRatingColor)

            starSize = 32.dpToPxFloor()

            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.RatingView,
                0,
                0,
            ).apply {
                // Attribute indices: 0 rating, 1 unselected colour, 2 spacing, 3 indicator, 4
                // selected colour, 5 star size. This replaces the 32 dp assigned above, so the
                // effective default star size is 30 dp.
                starSize = getDimensionPixelSize(
                    5,
                    30.dpToPxFloor(),
                )
                // The attribute is an integer defaulting to 0, so the 2.5 initializer never
                // survives construction.
                rating = getInt(0, 0).toFloat()
                indicator = getBoolean(3, false)
                unselectedColor = getColor(
                    1,
                    context.resolveAttrData(R.attr.blankRatingColor),
                )
                selectedColor = getColor(
                    4,
                    ContextCompat.getColor(context, R.color.colorStar),
                )
                spacing = getDimensionPixelSize(
                    2,
                    4.dpToPxFloor(),
                )
            }.recycle()

            val drawable = ContextCompat.getDrawable(context, R.drawable.review_rating_badge_selected)!!

            // ALPHA_8 keeps only coverage, and Canvas draws an alpha bitmap in the paint colour,
            // which lets one bitmap serve both colours. Its size is fixed here from starSize.
            starBitmap = drawable.toBitmap(
                width = starSize,
                height = starSize,
                config = Bitmap.Config.ALPHA_8,
            )

            initPaint()

            // Coming after attribute parsing, this overrides the false default for every instance.
            mviEnabled = true
        }

        private fun initPaint() {
            paint.style = Paint.Style.FILL
            paint.color = selectedColor
            paint.isAntiAlias = true
        }

        // Rejects x left of the first star or right of the last star, because the margin is
        // symmetric; y is not checked.
        private fun isInPadding(x: Float, y: Float): Boolean {
            val paddingWidth = getSpaceAtStart()
            return x < paddingWidth || x > measuredWidth - paddingWidth
        }

        private fun getSpaceAtStart(): Int {
            // Example: starSize 30 px and spacing 4 px give 5*30 + 4*4 = 166 px of stars, so in a
            // 200 px wide view the row starts at 17 px. The row is centred in the whole measured
            // width, padding included, and the result is negative when the view is narrower than
            // the row.
            val units = starCount * starSize + spacing * (starCount - 1)
            return (measuredWidth - units) / 2
        }

        private fun getSpaceAtTop(): Int {
            return (measuredHeight - starSize) / 2
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            repeat(starCount) { index ->

                if (rating >= (index + 1) || rating <= index) {
                    // draw a fully selected or unselected star

                    paint.color =
                        if (index < rating) {
                            selectedColor
                        } else {
                            unselectedColor
                        }

                    srcRect.set(0, 0, starSize, starSize)

                    val left = getSpaceAtStart() + (starSize.toFloat() + spacing) * index
                    val top = getSpaceAtTop()
                    val right = getSpaceAtStart() + (starSize.toFloat() + spacing) * index + starSize
                    val bottom = getSpaceAtTop() + starSize
                    dstRect.set(
                        left,
                        top.toFloat(),
                        right,
                        bottom.toFloat(),
                    )
                    canvas.drawBitmap(starBitmap, srcRect, dstRect, paint)
                } else {
                    // draw a partially selected star

                    run {
                        paint.color = selectedColor

                        // The split point is truncated to whole pixels: rating 2.5 on star 2 with
                        // starSize 30 gives 15. Source columns 0 to 15 are drawn selected, at the
                        // same width on screen.
                        srcRect.set(0, 0, ((rating - index) * starSize).toInt(), starSize)

                        val left =
                            getSpaceAtStart() + (starSize.toFloat() + spacing) * index
                        val top = getSpaceAtTop()
                        val right =
                            getSpaceAtStart() + index * (starSize.toFloat() + spacing) + ((rating - index) * starSize).toInt()
                        val bottom = getSpaceAtTop() + starSize
                        dstRect.set(
                            left,
                            top.toFloat(),
                            right,
                            bottom.toFloat(),
                        )

                        canvas.drawBitmap(starBitmap, srcRect, dstRect, paint)
                    }

                    run {
                        paint.color = unselectedColor

                        // The unselected remainder starts at that same truncated column, so the
                        // two pieces meet with no gap or overlap.
                        srcRect.set(((rating - index) * starSize).toInt(), 0, starSize, starSize)

                        val left =
                            getSpaceAtStart() + ((rating - index) * starSize).toInt() + (starSize.toFloat() + spacing) * index
                        val top = getSpaceAtTop()
                        val right =
                            getSpaceAtStart() + index * (starSize.toFloat() + spacing) + starSize
                        val bottom = getSpaceAtTop() + starSize
                        dstRect.set(
                            left,
                            top.toFloat(),
                            right,
                            bottom.toFloat(),
                        )

                        canvas.drawBitmap(starBitmap, srcRect, dstRect, paint)
                    }
                }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val requestedWidth = (starCount * starSize + spacing * (starCount - 1)) +
                    paddingStart + paddingEnd
            // The desired size is the star row plus padding; resolveSize lets the parent's measure
            // spec shrink or fix it.
            val requestedHeight = starSize + paddingTop + paddingBottom
            setMeasuredDimension(
                resolveSize(requestedWidth, widthMeasureSpec),
                resolveSize(requestedHeight, heightMeasureSpec),
            )
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (indicator) {
                return super.onTouchEvent(event)
            }

            // Claiming the down event is what makes the later events of the gesture arrive here.
            if (event.action == MotionEvent.ACTION_DOWN) {
                return true
            } else if (isQuickTap(event) && !isInPadding(event.x, event.y)) {
                // Dividing by the star-plus-gap step and rounding up gives a 1-based star number,
                // and the gap after each star counts as part of that star. Example with start 17,
                // starSize 30 and spacing 4: x = 60 gives 43/34 ≈ 1.26, rounded up to 2. x = 51
                // gives exactly 1, and x = 17 gives 0.
                val newRating =
                    ceil(((event.x - getSpaceAtStart()) / (starSize + spacing)).toDouble()).toFloat()
                        .toInt()
                        .let {
                            if (it <= starCount) {
                                it
                            } else {
                                // a tap beyond the last star selects the last star
                                starCount
                            }
                    }
                    .toFloat()

                // Tells the listener whether the view already shows newRating; false means the
                // caller has to call setRating.
                val isUiStateUpdated = !mviEnabled

                if (!mviEnabled) {
                    rating = newRating
                    invalidate()
                }

                listener?.onRatingChanged(
                    this,
                    newRating,
                    true,
                    isUiStateUpdated,
                )

                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_PRESS)
                return true
            }

            return super.onTouchEvent(event)
        }

        fun setRating(rating: Float?) {
            // null resets the rating to 0. The listener is always called, with fromUser false, so
            // a listener that answers a tap by calling setRating gets a second callback and can
            // tell it apart by that flag.
            this.rating = rating ?: 0.0f
            invalidate()
            listener?.onRatingChanged(this, this.rating, false, true)
        }

        fun setRating(rating: Int?) {
            setRating(rating?.toFloat())
        }

        fun setSelectedColor(@ColorInt color: Int) {
            selectedColor = color
            invalidate()
        }

        fun setUnselectedColor(@ColorInt color: Int) {
            unselectedColor = color
            invalidate()
        }

        interface RatingListener {
            fun onRatingChanged(
                ratingView: RatingView,
                rating: Float,
                fromUser: Boolean,
                isUiStateUpdated: Boolean,
            )
        }

        var listener: RatingListener? = null
    }
