/*
 * Shows one line of text for both error and message list items. The delegate claims ErrorItem and
 * MessageItem. Because these two types share a layout, the holder is typed to UiItem and branches
 * in onBind. When the delegate is built with applyInsets, the text view is also given top padding
 * for system insets before the text is set.
 */
package app.ui.adapters

import dev.chrisbanes.insetter.applyInsetter
import app.ui.model.ListItem
import app.diff.ItemDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import items.ErrorItem
import app.ui.model.MessageItem
import app.ui.model.UiItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemHandledErrorBinding
import app.ui.base.BaseViewHolder

class ErrorAdapterDelegate(
    private val applyInsets: Boolean = false
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UiItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_handled_error, parent, false)
        return ErrorViewHolder(view, applyInsets)
    }

    /**
     * Since isForType admits only these two types, the when in onBind needs no other branch.
     */
    override fun isForType(item: ListItem): Boolean = item is ErrorItem || item is MessageItem

    private class ErrorViewHolder(
        itemView: View,
        private val applyInsets: Boolean,
    ) : BaseViewHolder<UiItem>(itemView) {

        private val binding by viewBinding(ItemHandledErrorBinding::bind)

        override fun onBind(item: UiItem) {
            with(binding) {
                // The applyInsets flag is fixed per delegate, so either every holder it creates
                // pads for insets or none does.
                if (applyInsets) {
                    tvEmptyList.applyInsetter {
                        // Status bars and display cutout; only the top padding follows them.
                        type(false, false, true, false, false, true, false, false) {
                            padding(false, true, false, false, false, false, false)
                        }
                    }
                }

                when (item) {
                    is ErrorItem -> {
                        tvEmptyList.setText(item.error.titleRes)
                    }
                    is MessageItem -> {
                        // A resource title takes precedence. titleString is used only when
                        // titleRes is null.
                        if (item.titleRes != null) {
                            tvEmptyList.setText(item.titleRes!!)
                        } else {
                            tvEmptyList.text = item.titleString
                        }
                    }
                }
            }
        }
    }
}
