/*
 * Shows a retry row for EmptySmallItem entries in a paged list and calls the given callback when
 * its retry button is tapped. The delegate inflates the row and passes the margin flag and the
 * callback to the nested holder. The holder's bind ignores the item's contents and only wires the
 * button.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.BaseDelegate
import app.diff.MarginlessViewHolder
import app.ui.model.EmptySmallItem
import app.ui.model.ListItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemPagingListLoadingErrorBinding

/**
 * addVerticalMargins defaults to true and is handed unchanged to MarginlessViewHolder, which
 * decides what it does.
 */
class LoadingErrorDelegate(
    private val addVerticalMargins: Boolean = true,
    private val onLoadMoreClicked: () -> Unit
) : BaseDelegate() {

    override fun createViewHolder(parent: ViewGroup): MarginlessViewHolder<EmptySmallItem> {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_paging_list_loading_error, parent, false)
            .let { LoadingErrorViewHolder(it, addVerticalMargins, onLoadMoreClicked) }
    }

    override fun isForType(item: ListItem): Boolean {
        return item is EmptySmallItem
    }

    class LoadingErrorViewHolder(
        itemView: View,
        addVerticalMargins: Boolean,
        private val onLoadMoreClicked: () -> Unit
    ) : MarginlessViewHolder<EmptySmallItem>(itemView, addVerticalMargins) {

        private val binding: ItemPagingListLoadingErrorBinding by viewBinding(ItemPagingListLoadingErrorBinding::bind)

        override fun onBind(item: EmptySmallItem) {
            binding.retryButton.setOnClickListener { onLoadMoreClicked() }
        }
    }
}
