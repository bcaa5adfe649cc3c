/*
 * Divider view filled with the divider colour. Its measured height is always 1dp floored to
 * pixels, and its width is the width spec size in any mode, so a layout height has no effect.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import ru.drarerio.app.R
import app.ui.fragment.dpToPxFloor

internal class DividerView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : View(
	context,
	attrs,
	defStyleAttr
) {
	init {
		setBackgroundColor(ContextCompat.getColor(context, R.color.divider))
	}

	override fun onMeasure(
		widthMeasureSpec: Int,
		heightMeasureSpec: Int
	) {
		super.onMeasure(
			widthMeasureSpec,
			heightMeasureSpec
		)
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            1.dpToPxFloor()
        )
    }
}
