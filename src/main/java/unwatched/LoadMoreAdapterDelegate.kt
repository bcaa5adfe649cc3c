/*
 * Provides the vertical "load more" row for the unwatched episodes list. isForType accepts only
 * UnwatchedEpisodesLoadMoreItem with isVertical set. createViewHolder inflates the vertical
 * layout. When the card is tapped, the holder hands the item's showId to the listener lambda given
 * to the delegate.
 */
package unwatched

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.UnwatchedEpisodesLoadMoreItem
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemLoadMoreUnwatchedVerticalBinding

class LoadMoreAdapterDelegate(
    private val listener: (Int) -> Unit,
) : ItemDelegate() {

    class LoadMoreViewHolder(
        itemView: View,
        private val listener: (Int) -> Unit,
    ) : BaseViewHolder<UnwatchedEpisodesLoadMoreItem>(itemView) {

        /**
         * The binding is created from itemView on first access, not in the constructor.
         */
        private val binding: ItemLoadMoreUnwatchedVerticalBinding
                by LazyViewBindingProperty { viewHolder: RecyclerView.ViewHolder -> ItemLoadMoreUnwatchedVerticalBinding.bind(viewHolder.itemView) }

        override fun onBind(item: UnwatchedEpisodesLoadMoreItem) {
            // The click handler is replaced on every bind, so a recycled holder reports the show
            // id of the item it currently shows.
            binding.cardView.setOnClickListener { notifyClick(item, it) }
        }

        private fun notifyClick(item: UnwatchedEpisodesLoadMoreItem, view: View) {
            // Only the show id reaches the listener.
            listener.invoke(item.showId)
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UnwatchedEpisodesLoadMoreItem> {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_load_more_unwatched_vertical, parent, false)
        // The view is inflated with attachToRoot false; the holder shares the delegate's listener.
        return LoadMoreViewHolder(view, listener)
    }

    override fun isForType(item: ListItem): Boolean {
        // A load-more item whose isVertical is false does not match this delegate.
        return item is UnwatchedEpisodesLoadMoreItem && item.isVertical
    }

}
