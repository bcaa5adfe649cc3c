/*
 * Shows languages as inflated rows, highlights the selected one and reports taps to a listener.
 * The delegate claims LanguageItem entries and inflates item_language for each holder. The holder
 * then sets the row's name, colours and typeface for each item.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.LanguageItem
import app.ui.model.ListItem
import app.widget.Typefaces
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemLanguageBinding

class LanguageAdapterDelegate(
    private val listener: (item: LanguageItem) -> Unit
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is LanguageItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<LanguageItem> {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_language,
            parent,
            false
        )
        return LanguageViewHolder(view, listener)
    }

    class LanguageViewHolder(itemView: View, private val listener: (item: LanguageItem) -> Unit) :
        BaseViewHolder<LanguageItem>(itemView) {

        /**
         * The binding is created from itemView on first access, so it is ready only after the
         * holder is built.
         */
        private val binding by viewBinding(ItemLanguageBinding::bind)

        override fun onBind(item: LanguageItem) {
            binding.labelText.text = item.language.name

            // isSelected is compared with true, so a null value is styled the same as not
            // selected. Each branch sets the background, text colour and typeface, so a recycled
            // row never keeps the previous row's highlight.
            if (item.isSelected == true) {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.new_msg_background
                    )
                )
                binding.labelText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.secondary_text
                    )
                )
                binding.labelText.typeface = Typefaces.medium
            } else {
                // Clearing the background removes the highlight colour that an earlier selected
                // bind may have left.
                binding.root.background = null
                binding.labelText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.card_text
                    )
                )
                binding.labelText.typeface = Typefaces.regular
            }

            // The listener is replaced on every bind so that it captures the current item; a tap
            // reports the item and ignores the clicked view.
            binding.root.setOnClickListener { v -> onRowClick(item, v) }
        }

        private fun onRowClick(item: LanguageItem, v: View?) {
            listener(item)
        }
    }
}
