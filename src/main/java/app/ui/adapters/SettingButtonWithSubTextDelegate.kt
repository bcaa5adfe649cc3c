/*
 * Binds settings rows that have a title and a description subtitle. The texts are resolved through
 * the item's own locale context when one is present, and a row click reports the item's
 * SettingsItem type to the lambda given to the delegate.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.model.SettingsItem
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.SettingButtonWithSubTextItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSettingButtonWithSubtextBinding

class SettingButtonWithSubTextDelegate(
    private val onClick: (SettingsItem) -> Unit
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean = item is SettingButtonWithSubTextItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SettingButtonWithSubTextItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_setting_button_with_subtext, parent, false)
        return SettingButtonViewHolder(view, onClick)
    }

    class SettingButtonViewHolder(
        itemView: View,
        private val onClick: (SettingsItem) -> Unit
    ) : BaseViewHolder<SettingButtonWithSubTextItem>(itemView) {

        private val binding: ItemSettingButtonWithSubtextBinding by viewBinding(ItemSettingButtonWithSubtextBinding::bind)

        override fun onBind(item: SettingButtonWithSubTextItem) {
            // An item with its own localeContext gets its strings in that context's locale, not
            // the one of the view's context.
            val localizedContext = item.localeContext ?: itemView.context
            // A string resource wins over a literal title. If both are null, the title text is
            // left untouched, so a recycled view keeps its old title.
            when {
                item.titleRes != null -> {
                    binding.title.text = localizedContext.getString(item.titleRes)
                }

                item.title != null -> {
                    binding.title.text = item.title
                }
            }
            binding.subtitle.text = localizedContext.getString(item.description)
            // A new listener is set on each bind, so the click reports the type of the item bound
            // most recently.
            binding.root.setOnClickListener {
                onButtonClick(this, item, it)
            }
        }

        private fun onButtonClick(
            holder: SettingButtonViewHolder,
            item: SettingButtonWithSubTextItem,
            view: View
        ) {
            holder.onClick(item.type)
        }
    }
}
