/*
 * A toggle view that draws a rounded track and a round thumb, with its size fixed by a scale
 * attribute and its colors taken from styled attributes. Two animatable floats drive all drawing:
 * progress slides the thumb and colorProgress blends the track and thumb colors, and each is run
 * by an ObjectAnimator that finds its setter by property name. applyChecked is the single path for
 * changing state, and it can enter a processing mode. In that mode the colors stay put and a
 * spinning arc is drawn on the thumb until endProcessing keeps the new state or finishProcessing
 * flips it back. While processing, onDraw and updateSpinner call each other through invalidate, so
 * the arc moves once per frame.
 */
package ru.drarerio.app.ui.custom.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import ru.drarerio.app.R
import app.ui.fragment.dpToPx
import app.ui.fragment.dpToPxInt

class Switch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fill paint shared by the track and the thumb; its color is reassigned before each shape is
     * drawn.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Spinner arc geometry in degrees: the start angle, a signed sweep, and which half of the grow
     * and shrink cycle is running.
     */
    private var spinnerStartAngle = 0f
    private var sweepAngle = 0f
    private var sweepReversed = false
    private val trackRect = RectF()

    private val arcRect = RectF()

    private val decelerateInterpolator = DecelerateInterpolator()
    private val accelerateInterpolator = AccelerateInterpolator()

    private var strokeColor = 0

    private val spinnerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = dpToPx(2f)
        color = this@Switch.strokeColor
    }

    /**
     * Running animators are kept so they can be cancelled, and each one clears its own reference
     * when it ends.
     */
    private var progressAnimator: ObjectAnimator? = null
    private var colorAnimator: ObjectAnimator? = null
    private var checked = false
    private var checkedChangeListener: OnCheckedChangeListener? = null
    /**
     * While true, applyChecked ignores further changes and onDraw draws the spinner.
     */
    private var processing = false
    /**
     * Tracks window attachment so that animations are only started while the view is attached.
     */
    private var attached = false
    /**
     * Time spent in the current 500 ms spinner phase, and the wall-clock time of the previous
     * spinner frame in milliseconds.
     */
    private var elapsedTime = 0f
    private var lastFrameTime = 0L

    enum class State {
        CHECKED, UNCHECKED, PROCESSING, CANCELLED, FINISHED
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: Switch, isChecked: Boolean, byUser: Boolean)
    }

    private val trackCheckedColor: Int
    private val trackUncheckedColor: Int
    private val thumbCheckedColor: Int
    private val thumbUncheckedColor: Int
    private val spinnerUncheckedColor: Int
    private val spinnerCheckedColor: Int

    @get:Keep
    @set:Keep
    var progress = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /**
     * Runs from 0 for the unchecked colors to 1 for the checked colors and is read by
     * interpolateColor on every draw.
     */
    @get:Keep
    @set:Keep
    var colorProgress = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /**
     * Pixel sizes derived once in init from dp values multiplied by scale.
     */
    private val scale: Float
    private val thumbRadius: Float
    private val trackWidth: Int
    private val trackHeight: Int
    private val trackCornerRadius: Int
    private val totalWidth: Int
    private val totalHeight: Int

    private val spinnerRadius: Int
    private val spinnerInset: Int

    init {
        // The attribute indices are positions within R.styleable.Switch. Each color falls back to
        // a resource color when the attribute is unset.
        val array = context.obtainStyledAttributes(attrs, R.styleable.Switch)
        trackCheckedColor =
            array.getColor(5, ContextCompat.getColor(context, 2131099751))
        trackUncheckedColor =
            array.getColor(4, ContextCompat.getColor(context, 2131099750))
        thumbCheckedColor =
            array.getColor(3, ContextCompat.getColor(context, 2131099749))
        thumbUncheckedColor =
            array.getColor(2, ContextCompat.getColor(context, 2131099748))
        spinnerUncheckedColor =
            array.getColor(1, ContextCompat.getColor(context, 2131099747))
        spinnerCheckedColor =
            array.getColor(0, ContextCompat.getColor(context, 2131099746))
        // Attribute 6 multiplies every dp size below; the default of 1 keeps the base sizes.
        scale = array.getFloat(6, 1f)
        array.recycle()

        thumbRadius = dpToPx(10f * scale)
        trackWidth = dpToPxInt(30f * scale)
        trackHeight = dpToPxInt(14f * scale)
        trackCornerRadius = trackHeight / 2
        // With trackWidth 60 px and trackHeight 28 px the corner radius is 14, and the width is 60
        // + 14 + one dp, which leaves room for the thumb where it extends past the track.
        totalWidth = trackWidth + (trackHeight / 2) + dpToPxInt(1f)
        // The sum includes the float thumbRadius / 2 and is truncated to whole pixels.
        totalHeight = (trackHeight + (thumbRadius / 2) + dpToPxInt(2f)).toInt()

        spinnerRadius = dpToPxInt(scale * 8f)
        // The radius and the half-radius inset together set the arc's box in onDraw.
        spinnerInset = spinnerRadius / 2
    }

    // Blends each ARGB channel between the two colors by colorProgress.
    private fun interpolateColor(colorStart: Int, colorEnd: Int): Int {
        val aStart = Color.alpha(colorStart)
        val aEnd = Color.alpha(colorEnd)
        val rStart = Color.red(colorStart)
        val rEnd = Color.red(colorEnd)
        val gStart = Color.green(colorStart)
        val gEnd = Color.green(colorEnd)
        val bStart = Color.blue(colorStart)
        val bEnd = Color.blue(colorEnd)
        // Each channel is truncated, masked to 8 bits and shifted into its ARGB position; for
        // example, red going from 0 to 200 at colorProgress 0.5 gives 100.
        val a = (aStart + (aEnd - aStart) * colorProgress).toInt() and 0xff shl 24
        val r = (rStart + (rEnd - rStart) * colorProgress).toInt() and 0xff shl 16
        val g = (gStart + (gEnd - gStart) * colorProgress).toInt() and 0xff shl 8
        val b = (bStart + (bEnd - bStart) * colorProgress).toInt() and 0xff
        return a or r or g or b
    }

    private fun cancelProgressAnimator() {
        // While processing, the current progress animation is left running and is cancelled only
        // otherwise.
        progressAnimator?.takeIf { !processing }?.let {
            it.cancel()
            progressAnimator = null
        }
    }

    private fun cancelColorAnimator() {
        colorAnimator?.let {
            it.cancel()
            colorAnimator = null
        }
    }

    private fun snapToState(checked: Boolean) {
        // Jumps both values to their end state with no animation.
        progress = if (checked) 1f else 0f
        colorProgress = if (checked) 1f else 0f
        invalidate()
    }

    private fun setProcessing(checked: Boolean, processing: Boolean) {
        this.processing = processing
        // When processing starts, the color blend stays at the old state; it moves toward the new
        // state only here or later in endProcessing.
        if (!processing) {
            animateColor(checked)
        }
    }

    private fun animateProgress(newCheckedState: Boolean) {
        // Cancelling the old animator fires its onAnimationEnd, which clears the field before the
        // new animator is stored.
        progressAnimator?.cancel()
        progressAnimator = ObjectAnimator.ofFloat(
            this, "progress",
            if (newCheckedState) 1f else 0f
        ).apply {
            duration = 250
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Clearing the reference on end or cancel lets later calls see that no
                    // animation is running.
                    progressAnimator = null
                }
            })
            start()
        }
    }

    private fun animateColor(newCheckedState: Boolean) {
        // Animates colorProgress to 1 for checked or to 0 for unchecked over 250 ms.
        colorAnimator = ObjectAnimator.ofFloat(
            this, "colorProgress",
            if (newCheckedState) 1f else 0f
        ).apply {
            duration = 250
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    colorAnimator = null
                }
            })
            start()
        }
    }

    // Rotates the loading arc and alternately grows and shrinks its sweep.
    private fun updateSpinner() {
        val newTime = System.currentTimeMillis()
        var delta = newTime - lastFrameTime
        // Capping the gap at 17 ms keeps the first frame, where lastFrameTime is 0, or a long
        // pause from jumping the arc ahead.
        if (delta > 17) delta = 17

        lastFrameTime = newTime

        // The arc makes one full turn every 2000 ms; the next line removes whole turns so the
        // angle stays below 360, for example 370 becomes 10.
        spinnerStartAngle += 360 * delta / 2000f
        spinnerStartAngle -= (spinnerStartAngle / 360).toInt() * 360
        elapsedTime += delta

        var radians: Float
        // Each grow or shrink phase lasts 500 ms of accumulated frame time.
        if (elapsedTime >= 500f) {
            elapsedTime = 500f
        }

        // In the growing phase the sweep rises from 4 to 270 degrees, slowly at first. In the
        // other phase it rises from -266 to 4, fast at first, so the arc shrinks toward its start
        // angle.
        radians = if (sweepReversed) {
            MIN_ANGLE_PROGRESS + MAX_ANGLE_PROGRESS *
                    accelerateInterpolator.getInterpolation(elapsedTime / 500f)
        } else {
            MIN_ANGLE_PROGRESS +
                    (-LAP_ANGLE) * (1f - decelerateInterpolator.getInterpolation(elapsedTime / 500f))
        }
        sweepAngle = radians
        // At the end of a growing phase the arc spans start to start+270. Moving the start by 270
        // and setting the sweep to -266 draws nearly the same arc from its far end, so the next
        // phase begins at -266 with no visible jump.
        if (elapsedTime == 500f) {
            if (sweepReversed) {
                spinnerStartAngle += LAP_ANGLE
                sweepAngle = -MAX_ANGLE_PROGRESS
            }
            sweepReversed = !sweepReversed
            elapsedTime = 0f
        }
        invalidate()
    }

    /**
     * Toggles to the opposite of the current state and reports the change as made by the user.
     */
    fun setChecked(processing: Boolean, animated: Boolean) {
        applyChecked(!checked, processing, animated, true)
    }

    fun isChecked(): Boolean = checked

    /**
     * Rejected when the state is unchanged or a processing phase is still running. When not
     * animated and not processing, the color animator just started by setProcessing is cancelled
     * and both values snap; when processing, only the thumb moves and the colors keep the old
     * state.
     */
    fun applyChecked(checked: Boolean, processing: Boolean, animated: Boolean, byUser: Boolean) {
        if (checked == this.checked || this.processing) return
        this.checked = checked
        setProcessing(checked, processing)
        if (attached && animated) {
            animateProgress(checked)
        } else {
            cancelProgressAnimator()
            if (!processing) {
                cancelColorAnimator()
                snapToState(checked)
            } else {
                progress = if (checked) 1f else 0f
            }
        }
        // The listener hears every accepted change, including the reversal from finishProcessing,
        // which is reported with byUser false.
        checkedChangeListener?.onCheckedChanged(this, checked, byUser)
    }

    /**
     * Keeps the new state and animates the colors to match it; does nothing outside processing.
     */
    fun endProcessing() {
        if (!processing) return
        processing = false
        animateColor(checked)
    }

    /**
     * Clears processing first so that applyChecked does not reject the call, then flips the state
     * back with animation.
     */
    fun finishProcessing() {
        if (!processing) return
        processing = false
        applyChecked(!checked, processing = false, animated = true, byUser = false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (visibility != VISIBLE) return

        // The track is centered. thumbX runs from trackX + trackHeight/2 at progress 0 to that
        // value plus thumbRadius + trackCornerRadius at 1, for example from trackX+14 to trackX+48
        // with a 20 px thumb and a 28 px track.
        val trackX = ((measuredWidth - trackWidth) / 2).toFloat()
        val trackY = ((measuredHeight - trackHeight) / 2).toFloat()

        val thumbX = trackX + trackHeight / 2 +
                (thumbRadius + trackCornerRadius) * progress
        val thumbY = (measuredHeight / 2).toFloat()

        paint.color = interpolateColor(trackUncheckedColor, trackCheckedColor)
        trackRect.set(trackX, trackY, trackX + trackWidth, trackY + trackHeight)
        canvas.drawRoundRect(
            trackRect,
            trackCornerRadius.toFloat(),
            trackCornerRadius.toFloat(),
            paint
        )

        paint.color = interpolateColor(thumbUncheckedColor, thumbCheckedColor)
        canvas.drawCircle(thumbX, thumbY, thumbRadius, paint)

        if (processing) {
            // The spinner color follows the new checked state while the track and thumb still show
            // the old one.
            spinnerPaint.color =
                if (checked) spinnerCheckedColor else spinnerUncheckedColor
            arcRect.set(
                thumbX - spinnerInset - dpToPxInt(2f),
                thumbY - spinnerInset - dpToPxInt(2f),
                thumbX + spinnerRadius - dpToPxInt(2f),
                thumbY + spinnerRadius - dpToPxInt(2f)
            )
            canvas.drawArc(
                arcRect, spinnerStartAngle, sweepAngle,
                false, spinnerPaint
            )
            // Advances the spinner and invalidates, so another onDraw follows for as long as
            // processing stays true.
            updateSpinner()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent constraints are ignored; the view is always exactly totalWidth by totalHeight.
        val widthMode =
            MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY)
        val heightMode =
            MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMode, heightMode)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        checkedChangeListener = listener
    }

    companion object {

        /**
         * The largest sweep is 270 degrees and the smallest is 4, so the sweep changes by 266
         * within a phase.
         */
        private const val LAP_ANGLE = 270f
        private const val MIN_ANGLE_PROGRESS = 4f
        private const val MAX_ANGLE_PROGRESS = LAP_ANGLE - MIN_ANGLE_PROGRESS
    }
}
