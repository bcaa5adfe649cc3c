/*
 * Renders a settings row for a single choice, showing a title, the label of the current value, a
 * pro badge and an enabled state. A tap forwards the item through the onClick callback. The value
 * label comes from string resources when they are provided and from plain strings otherwise.
 * Lookups use the item's own localeContext when one is given.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.SettingsSingleChoiceItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSettingSingleChoiceBinding

class SingleChoiceDelegate(
    private val onClick: (SettingsSingleChoiceItem) -> Unit,
) : ItemDelegate() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SettingsSingleChoiceItem> =
        SingleChoiceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_setting_single_choice, parent, false),
            onClick,
        )

    override fun isForType(item: ListItem): Boolean =
        item is SettingsSingleChoiceItem

    class SingleChoiceViewHolder(
        itemView: View,
        private val onClick: (SettingsSingleChoiceItem) -> Unit,
    ) : BaseViewHolder<SettingsSingleChoiceItem>(itemView) {

        private val binding by viewBinding(ItemSettingSingleChoiceBinding::bind)

        override fun onBind(item: SettingsSingleChoiceItem) {
            // When set, localeContext replaces itemView.context for string lookups, so the title
            // and the value resolve against that context's configuration.
            val context = item.localeContext ?: itemView.context
            binding.title.text = context.getString(item.title)
            // The resource path indexes directly, so currentValuePosition must be a valid index
            // into availableTitlesStringRes.
            binding.valueText.text = if (item.availableTitlesStringRes != null) {
                context.getString(item.availableTitlesStringRes[item.currentValuePosition])
            } else {
                // getOrNull turns an out-of-range position into null text: position 2 with two
                // titles leaves the value blank.
                item.availableTitlesString.getOrNull(item.currentValuePosition)
            }
            binding.proBadge.isVisible = item.isProRequired
            // The listener is rebound on every bind so that a tap delivers the item currently
            // bound.
            bindClick(item)
            setEnabledState(item.isEnabled)
        }

        private fun setEnabledState(enabled: Boolean) {
            // A disabled root no longer delivers taps to its click listener, so disabled rows do
            // not reach onClick.
            binding.root.isEnabled = enabled
            binding.valueText.isEnabled = enabled
            binding.title.isEnabled = enabled
        }

        private fun bindClick(item: SettingsSingleChoiceItem) {
            binding.root.setOnClickListener { view ->
                onItemClick(item, view)
            }
        }

        private fun onItemClick(
            item: SettingsSingleChoiceItem,
            @Suppress("UNUSED_PARAMETER") view: View,
        ) {
            onClick(item)
        }
    }
}
