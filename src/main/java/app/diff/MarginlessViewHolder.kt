/*
 * View holder base that zeroes the item view's top and bottom margins when addVerticalMargins is
 * false; the layout params must be MarginLayoutParams or the cast throws.
 */
package app.diff

import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseViewHolder

abstract class MarginlessViewHolder<T>(
    itemView: View,
    addVerticalMargins: Boolean,
) : BaseViewHolder<T>(itemView) {

    init {
        if (!addVerticalMargins) {
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = 0
                bottomMargin = 0
            }
        }
    }
}
