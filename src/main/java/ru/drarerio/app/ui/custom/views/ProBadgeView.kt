/*
 * A BadgeView preset with an accent background colour, an inverse secondary text colour, the
 * non_free_episodes_label string, extra-black sans-serif type and an 8 dp minimum height, all set
 * at construction.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.util.AttributeSet
import app.ui.fragment.dpToPxFloor
import app.widget.Typefaces
import ru.drarerio.app.R

open class ProBadgeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : BadgeView(context, attrs, defStyleAttr) {

    init {
        setBackgroundColorRes(R.color.colorAccentYellow)
        setTextColorRes(R.color.colorTextSecondaryInverse)
        setText(context.getString(R.string.non_free_episodes_label))
        setTypeface(Typefaces.SANS_SERIF_EXTRA_BLACK)
        minimumHeight = 8.dpToPxFloor()
    }
}
