/*
 * Renders a settings row for SettingSwitcherItem. isForType claims the item, createViewHolder
 * inflates the row, and onBind fills the title, switch and badge, then routes row taps back to
 * onClick with the bound item.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.SettingSwitcherItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSettingSwitcherBinding

class SettingSwitcherAdapter(
    private val onClick: (SettingSwitcherItem) -> Unit,
) : ItemDelegate() {

    override fun isForType(item: ListItem) = item is SettingSwitcherItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SettingSwitcherItem> {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_setting_switcher, parent, false)
        return SettingSwitcherViewHolder(view, onClick)
    }

    class SettingSwitcherViewHolder(
        itemView: View,
        private val onClick: (SettingSwitcherItem) -> Unit,
    ) : BaseViewHolder<SettingSwitcherItem>(itemView) {

        private val binding by viewBinding(ItemSettingSwitcherBinding::bind)

        override fun onBind(item: SettingSwitcherItem) = with(binding) {
            // When the item carries its own localeContext, the title string is resolved from that
            // context instead of the view's context.
            val context = item.localeContext ?: itemView.context
            title.text = context.getString(item.title)
            switcher.applyChecked(item.isSelected, item.isInProgress(), false, false)
            proBadge.isVisible = item.isProRequired

            // The listener is replaced on every bind, so a recycled holder always reports the item
            // it currently shows.
            root.setOnClickListener { onClick.invoke(item) }
        }
    }
}
