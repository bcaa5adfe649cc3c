/*
 * Adapter delegate that shows SettingsHeaderItem titles from a string resource. The view holder
 * resolves the title through the item's localeContext when one is set, otherwise through the
 * view's own resources.
 */
package ui.headers

import app.ui.model.ListItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.SettingsHeaderItem
import app.ui.model.UiItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSettingHeaderBinding

class SettingHeaderDelegate : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup) =
        SettingHeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_setting_header, parent, false)
        )

    override fun isForType(item: ListItem) = item is SettingsHeaderItem

    class SettingHeaderViewHolder(itemView: View) : BaseViewHolder<SettingsHeaderItem>(itemView) {

        private val binding by viewBinding(ItemSettingHeaderBinding::bind)

        override fun onBind(item: SettingsHeaderItem) {
            // A non-null localeContext resolves the string through that context's resources rather
            // than the view's; null falls back to setText with the resource id.
            val context = item.localeContext
            if (context != null) {
                binding.title.text = context.getString(item.text)
            } else {
                binding.title.setText(item.text)
            }
        }
    }
}
