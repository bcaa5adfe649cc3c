/*
 * Renders a favorite show as a list cell. The delegate claims ShowSummary items, inflates
 * item_favorite_show and builds a private holder that shares the delegate's image loader and
 * FavoriteChangeListener. On each bind the holder loads the show's cover by hash, with its blur
 * hash as the placeholder, and writes the title. It then attaches click handlers that hand the
 * bound ShowSummary back to the listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.ItemViewHolder
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.PreloadSizedDelegate
import app.ui.favorites.FavoriteChangeListener
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.ui.model.ListItem
import app.ui.model.ShowSummary
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFavoriteShowBinding

class FavoriteShowDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: FavoriteChangeListener<ShowSummary>,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is ShowSummary
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<ShowSummary> {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite_show, parent, false)
        return FavoriteShowViewHolder(rootView, imageLoader, listener)
    }

    private class FavoriteShowViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: FavoriteChangeListener<ShowSummary>,
    ) : ItemViewHolder<ShowSummary>(itemView) {

        private val binding by viewBinding(ItemFavoriteShowBinding::bind)

        override fun onBind(item: ShowSummary) {
            val blurHash: String? = item.blurHash
            imageLoader.loadImage(
                view = binding.ivCover,
                type = ImageCategory.SHOWS,
                size = ImageSize.SIZE_1920,
                hashOrUrl = item.imageHash,
                isHash = true,
                blurhash = blurHash,
                isPlaceholderEnabled = true,
            )
            binding.text.text = item.title
            // Handlers are reattached on every bind so the lambdas capture the current item;
            // otherwise a recycled holder would report the show it displayed earlier.
            binding.root.setOnClickListener { v -> onCoverClick(item, v) }
            binding.button.setOnClickListener { v -> onMoreClick(item, v) }
        }

        /**
         * The cover image view serves as rootView for the base ItemViewHolder.
         */
        override val rootView: View
            get() = binding.ivCover

        /**
         * Tapping anywhere on the card reports the show through the listener's onAdded.
         */
        private fun onCoverClick(show: ShowSummary, view: View) {
            listener.onAdded(show)
        }

        /**
         * The separate button reports the same show through onRemoved.
         */
        private fun onMoreClick(show: ShowSummary, view: View) {
            listener.onRemoved(show)
        }

    }
}
