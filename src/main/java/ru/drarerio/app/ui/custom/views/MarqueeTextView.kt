/*
 * Keeps text on one line and scrolls any overflow as a marquee; the scrolling runs only while the
 * view is selected, so start, stop and toggle simply flip that state.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun startMarquee() {
        isSelected = true
    }

    fun stopMarquee() {
        isSelected = false
    }

    fun toggleMarquee() {
        if (isSelected) {
            stopMarquee()
        } else {
            startMarquee()
        }
    }

    init {
        isSingleLine = true
        setEllipsize(TextUtils.TruncateAt.MARQUEE)
        // A limit of -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1)
    }

}
