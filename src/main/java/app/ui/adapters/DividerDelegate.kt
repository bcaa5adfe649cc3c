/*
 * Builds the thin divider rows of a delegate-based list. isForType claims DividerItem entries, and
 * createViewHolder makes a bare View. Its height and background are set only at bind time, and
 * colors given to the delegate override the colors each item carries.
 */
package app.ui.adapters

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.DividerItem
import app.ui.model.ListItem

class DividerDelegate(
    private val dividerColorInt: Int? = null,
    private val dividerColorRes: Int? = null
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean =
        item is DividerItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<DividerItem> {
        val divider = View(parent.context)
        return DividerViewHolder(
            dividerColorInt = dividerColorInt,
            dividerColorRes = dividerColorRes,
            itemView = divider
        )
    }

    class DividerViewHolder(
        private val dividerColorInt: Int?,
        private val dividerColorRes: Int?,
        itemView: View
    ) :
        BaseViewHolder<DividerItem>(itemView) {

        override fun onBind(item: DividerItem) {
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                item.heightPx
            )
            // The first non-null source wins, in this order: delegate int, delegate resource, item
            // int, item resource. A delegate color therefore hides every item color. The else
            // branch clears any background a recycled view kept from an earlier item.
            when {
                dividerColorInt != null -> itemView.setBackgroundColor(dividerColorInt)
                // The delegate resource goes in as a background resource, while the item resource
                // below is resolved to a color int first.
                dividerColorRes != null -> itemView.setBackgroundResource(dividerColorRes)
                item.dividerColorInt != null -> itemView.setBackgroundColor(item.dividerColorInt)
                item.dividerColorRes != null -> itemView.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, item.dividerColorRes)
                )
                else -> itemView.background = null
            }
            // The layout params were replaced above, so the view is redrawn and measured again to
            // take the new height.
            itemView.invalidate()
            itemView.requestLayout()
        }
    }
}
