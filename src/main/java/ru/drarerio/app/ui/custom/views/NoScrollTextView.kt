/*
 * A text view whose content never scrolls: both scroll bars are hidden and every scroll request is
 * dropped.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NoScrollTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
    }

    /**
     * Leaving this empty also neutralises scrollBy, which View implements through scrollTo.
     */
    override fun scrollTo(x: Int, y: Int) {
        // do nothing
    }
}
