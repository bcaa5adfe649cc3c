/*
 * Shows an expand/collapse button in a list and reports each press with the bound
 * ExpandButtonItem. The optional icon color is made into a ColorStateList once per delegate and
 * applied at inflate time; onBind only picks the arrow from the item state and sets the click
 * handler.
 */
package app.ui.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ExpandButtonItem
import app.ui.model.ListItem
import com.google.android.material.button.MaterialButton
import ru.drarerio.app.R

/**
 * Кнопка "Еще" для раскрытия списков.
 */
class MoreButtonDelegate(
        iconColor: Int?,
    private val listener: (ExpandButtonItem) -> Unit
) : ItemDelegate() {

        /**
         * Null leaves the icon tint defined by the layout.
         */
        private val iconTint = iconColor?.let { ColorStateList.valueOf(it) }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ExpandButtonItem> {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_more_button, parent, false)
        // The cast requires the layout root to be a MaterialButton.
        iconTint?.let { (v as MaterialButton).iconTint = it }
        return MoreButtonViewHolder(v, listener)
    }

    override fun isForType(item: ListItem): Boolean = item is ExpandButtonItem

    class MoreButtonViewHolder(
        itemView: View,
        private val listener: (ExpandButtonItem) -> Unit
    ) : BaseViewHolder<ExpandButtonItem>(itemView) {

        override fun onBind(item: ExpandButtonItem) {
            val button = itemView as MaterialButton
            // MORE shows a down arrow; every other state shows an up arrow.
            val iconResourceRes = when (item.state) {
                ExpandButtonItem.ExpandState.MORE -> R.drawable.arrow_expand_down_24dp
                else -> R.drawable.arrow_expand_up_24dp
            }
            button.setIconResource(iconResourceRes)
            button.setOnClickListener { listener(item) }
        }
    }
}
