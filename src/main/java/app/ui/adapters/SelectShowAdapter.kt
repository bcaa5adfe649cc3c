/*
 * Supplies the delegate for selectable show rows, building holders that share one image loader and
 * one ShowClickListener. Binding sets the title and loads a square poster from the show's hash,
 * passing the item's blurhash along. It also shows the check mark and divider when the item is
 * flagged as selected. A tap vibrates, flips those marks in place and reports the show id and hash
 * to the listener. The holder never changes the item itself, so the flag it reads stays as it was
 * bound.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.ItemDelegate
import app.ui.fragment.vibrateClick
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.ui.model.ListItem
import app.ui.model.SelectShowItem
import app.ui.listeners.ShowClickListener
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSelectShowBinding
import app.ui.base.BaseViewHolder

class SelectShowAdapter(
    private val imageLoader: ImageLoader,
    private val listener: ShowClickListener
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SelectShowItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_select_show, parent, false)
        return SelectShowViewHolder(view, imageLoader, listener)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is SelectShowItem
    }

    private class SelectShowViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: ShowClickListener
    ) : BaseViewHolder<SelectShowItem>(itemView) {

        private val binding by viewBinding(ItemSelectShowBinding::bind)

        override fun onBind(item: SelectShowItem) {
            binding.text.text = item.title
            // isHash = true tells the loader that hashOrUrl holds the show's hash rather than a
            // URL, and the item's blurHash goes along with it.
            imageLoader.loadImage(
                view = binding.ivPoster,
                type = ImageCategory.SHOWS,
                size = ImageSize.SIZE_SQUIRE_320,
                hashOrUrl = item.hash,
                isHash = true,
                blurhash = item.blurHash,
            )

            // Applied on every bind because a recycled holder keeps the mark visibility from the
            // row it showed before.
            setSelectedState(item.isSelected)
            binding.cardView.setOnClickListener {
                itemView.vibrateClick()
                // The toggle is worked out from the bound item's flag, not from what is on screen.
                // For an item bound with isSelected = false, every tap until the next bind shows
                // the marks again.
                setSelectedState(!item.isSelected)
                listener.onShowClick(item.showId, item.hash)
            }
        }

        /**
         * The check icon and the divider are always shown or hidden together.
         */
        private fun setSelectedState(selected: Boolean) {
            if (selected) {
                binding.ivSelected.isVisible = true
                binding.divider.isVisible = true
            } else {
                binding.ivSelected.isVisible = false
                binding.divider.isVisible = false
            }
        }
    }
}
