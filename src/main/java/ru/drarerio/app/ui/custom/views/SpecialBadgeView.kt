/*
 * Shows a fixed badge whose background, text color, label from a string resource and minimum
 * height from 12.dpToPxFloor() are all set once in init. Nothing here changes them afterwards.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.util.AttributeSet
import app.ui.fragment.dpToPxFloor
import ru.drarerio.app.R

class SpecialBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BadgeView(context, attrs, defStyleAttr) {

    init {
        setBackgroundColorRes(R.color.special_badge_bg)
        setTextColorRes(R.color.badge_text)
        setText(context.getString(R.string.show_status_special))
        setMinimumHeight(12.dpToPxFloor())
    }
}
