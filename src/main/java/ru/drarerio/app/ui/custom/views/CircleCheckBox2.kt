/*
 * Checkbox built from a check mark and a circular progress ring stacked in the centre of a
 * FrameLayout. setState stores a new state and hands it to applyState together with the previous
 * one. Loading shows the spinning ring and hides the mark. Otherwise the ring is set to full or
 * empty and the mark's visibility follows isChecked.
 */
package ru.drarerio.app.ui.custom.views

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.ui.model.CheckBoxState
import ru.drarerio.app.R
import app.ui.fragment.dpToPxFloat
import app.widget.CheckMarkView

internal class CircleCheckBox2 @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0
) : FrameLayout(
	context,
	attrs,
	defStyle
) {
	/**
	 * The mark itself always stays checked; only its visibility reflects the state.
	 */
	private val checkMark = CheckMarkView(context).apply {
        setChecked(
            true,
            false
        )
    }
	private val progressIndicator = CircularProgressIndicator(context).apply {
		isIndeterminate = true
		max = 100
		trackThickness = 1.dpToPxFloat().toInt()
		// The ring diameter is 32dp plus the track thickness on both sides.
		indicatorSize = 32.dpToPxFloat().toInt() + trackThickness * 2
		indicatorInset = 0
		setIndicatorColor(ContextCompat.getColor(
			context,
			R.color.state_colors_circle
		))
        trackColor = ContextCompat.getColor(context, R.color.track_colors_circle)
    }
    var state = CheckBoxState(
        isChecked = false,
        isLoading = false
    )
		private set

	init {
        addView(checkMark)
        addView(progressIndicator)
        (checkMark.layoutParams as LayoutParams).gravity = Gravity.CENTER
        (progressIndicator.layoutParams as LayoutParams).gravity = Gravity.CENTER

        // Applying the same state as both current and previous gives a non-loading, unchecked
        // start: the ring at 0 and the mark hidden.
        applyState(state, state, false)
		// Installed after the initial state is applied, so only later visibility changes are
		// animated.
		layoutTransition = LayoutTransition()
	}

    private fun applyState(state: CheckBoxState, previousState: CheckBoxState, animate: Boolean) {
        if (state.isLoading) {
            // The spin direction is chosen only when loading begins, counterclockwise when
            // checked. A loading-to-loading change keeps the current direction.
            val direction = when {
                previousState.isLoading -> null
                state.isChecked -> CircularProgressIndicator.INDICATOR_DIRECTION_COUNTERCLOCKWISE
                else -> CircularProgressIndicator.INDICATOR_DIRECTION_CLOCKWISE
            }
            direction?.let { progressIndicator.indicatorDirection = it }

            progressIndicator.isIndeterminate = true
            checkMark.visibility = View.INVISIBLE
        } else {
            progressIndicator.setProgressCompat(if (state.isChecked) 100 else 0, animate)
            checkMark.visibility = if (state.isChecked) View.VISIBLE else View.INVISIBLE
        }
    }

	fun setColors(
        @ColorInt selectedColor: Int,
        @ColorInt unselectedColor: Int
    ) {
        checkMark.setColors(selectedColor, unselectedColor)
        progressIndicator.setIndicatorColor(selectedColor)
        progressIndicator.trackColor = unselectedColor
	}

    fun setState(state: CheckBoxState, animate: Boolean) {
        // An equal state returns early, so nothing is reapplied.
        if (this.state == state) return

        val previousState = this.state
        this.state = state
        applyState(state, previousState, animate)
    }
}
