package app.ui.adapters

import app.diff.ItemDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import items.ErrorItem
import app.ui.model.MessageItem
import items.UiItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemHandledErrorBinding
import app.ui.base.BaseViewHolder

/**
 * One layout serves both ErrorItem and MessageItem, so the delegate is typed on UiItem and
 * isForType accepts either of them.
 */
class ErrorAdapterDelegate(
    private val applyInsets: Boolean = false
) : ItemDelegate<UiItem>() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UiItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_handled_error, parent, false)
        return ErrorViewHolder(view, applyInsets)
    }

    override fun isForType(item: UiItem): Boolean = item is ErrorItem || item is MessageItem

    private class ErrorViewHolder(
        itemView: View,
        private val applyInsets: Boolean,
    ) : BaseViewHolder<UiItem>(itemView) {

        private val binding by viewBinding(ItemHandledErrorBinding::bind)

        override fun bind(item: UiItem) {
            with(binding) {
                // Inset setup runs only for holders built with applyInsets true, and it is
                // repeated on each bind.
                if (applyInsets) {
                    S8.e_2.a(tvEmptyList) { insetter: S8.d_2 ->
                        S8.d_2.e(insetter, false, false, true, false, false, true, false, false, { insetType: S8.c_2 ->
                            S8.c_2.e(insetType, false, true, false, false, false, false, false, 125, null)
                        }, 219, null)
                    }
                }

                when (item) {
                    is ErrorItem -> {
                        tvEmptyList.setText(item.error.titleRes)
                    }
                    is MessageItem -> {
                        // A string resource wins when titleRes is set; titleString is used only
                        // when titleRes is null.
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
