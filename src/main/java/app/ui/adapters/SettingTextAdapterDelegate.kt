/*
 * Shows a settings row with a header and a subtitle taken from a SettingTextItem. When the
 * delegate was given a callback, it reports a tap anywhere on the row with the bound item.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.SettingTextItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSettingTextBinding

class SettingTextAdapterDelegate(
    private val onClickListener: ((SettingTextItem) -> Unit)?
) : ItemDelegate() {

    class SettingTextViewHolder(itemView: View, private val onClickListener: ((SettingTextItem) -> Unit)?) :
        BaseViewHolder<SettingTextItem>(itemView) {
        private val binding by viewBinding(ItemSettingTextBinding::bind)

        override fun onBind(item: SettingTextItem) {
            // The item may carry its own localized context
            val context = item.localeContext ?: itemView.context
            binding.title.text = context.getString(item.header)
            // textRes takes precedence over textString; when both are null the subtitle text is
            // left as it was.
            if (item.textRes != null) {
                binding.subtitle.text = context.getString(item.textRes)
            } else item.textString?.let { binding.subtitle.text = it }
            // The callback is fixed per delegate, so either every row of this type gets a click
            // listener or none does.
            if (onClickListener != null)
                binding.root.setOnClickListener { onClickListener.invoke(item) }
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SettingTextItem> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_setting_text, parent, false)
        // The inflated row is not attached here; the parent is used only for its context and
        // layout params.
        return SettingTextViewHolder(itemView, onClickListener)
    }

    override fun isForType(item: ListItem): Boolean = item is SettingTextItem
}
