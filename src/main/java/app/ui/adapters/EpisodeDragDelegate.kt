/*
 * Binds small episode rows that can be opened, removed and reordered. Clicks go to the ItemSink: a
 * tap pushes the item, and a long press on the row removes it when isLongClickAvailable is set.
 * When a dragListener is given, each new holder gets a long-press handler on its R.id.image view
 * that passes the holder itself to that callback. This handler is set once at creation, while
 * every other listener and visual state is reset in onBind.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.content.ImageCategory
import app.content.ImageLoader
import app.ui.base.ItemViewHolder
import app.ui.model.EpisodeSmallItem
import app.ui.model.ListItem
import app.diff.PreloadSizedDelegate
import by.kirich1409.viewbindingdelegate.viewBinding
import consumer.ItemSink
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemEpisodeSmallBinding
import ru.drarerio.app.ui.custom.cells.CoverCell

class EpisodeDragDelegate(
    viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: ItemSink<EpisodeSmallItem>,
    private val dragListener: ((EpisodeDragViewHolder) -> Unit)?,
) : PreloadSizedDelegate(viewSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is EpisodeSmallItem
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<EpisodeSmallItem> {
        val inflater = LayoutInflater.from(parent.context)
        return EpisodeDragViewHolder(
            inflater.inflate(R.layout.item_episode_small, parent, false),
            imageLoader,
            listener
        ).apply {
            // With a null dragListener, no long-press handler is attached to R.id.image, so that
            // view cannot start a drag.
            if (dragListener != null) {
                // Long press on the handle starts dragging this row
                itemView.findViewById<ImageView>(R.id.image).setOnLongClickListener {
                    dragListener.invoke(this)
                    // Returning true marks the long press as handled.
                    true
                }
            }
        }
    }

    class EpisodeDragViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: ItemSink<EpisodeSmallItem>,
    ) :
        ItemViewHolder<EpisodeSmallItem>(itemView) {

        private val binding: ItemEpisodeSmallBinding by viewBinding(ItemEpisodeSmallBinding::bind)

        /**
         * The cover view, not the row root, is exposed as rootView.
         */
        override val rootView: View
            get() = binding.ivCover

        override fun onBind(item: EpisodeSmallItem) {
            binding.firstText.text = item.episode.title
            binding.secondText.text = item.episode.shortName
            binding.thirdText.text = item.episode.show?.title
            binding.ivCover.setStatus(null)
            binding.ivCover.loadImage(imageLoader, ImageCategory.EPISODES, CoverCell.Size.M.imageSize, item.episode.imageHash, item.episode.blurHash)

            binding.root.setOnClickListener {
                listener.push(item)
            }

            // The else branch clears the listener because holders are rebound to other items;
            // without it, a row that disallows long press would keep the remove handler from an
            // earlier item.
            if (item.isLongClickAvailable) {
                binding.root.setOnLongClickListener {
                    listener.remove(item)
                    true
                }
            } else {
                binding.root.setOnLongClickListener(null)
            }

            // GONE removes the handle from the layout entirely when dragging is not available.
            binding.ivDragHandle.visibility = if (item.isDragAvailable) View.VISIBLE else View.GONE

            // Rows being deleted are dimmed to half opacity on all six views. Other rows are set
            // back to 1, so a reused holder does not stay dimmed.
            val alpha = if (item.isDeleting) 0.5F else 1F
            binding.firstText.alpha = alpha
            binding.secondText.alpha = alpha
            binding.thirdText.alpha = alpha
            binding.ivCover.alpha = alpha
            binding.rating.alpha = alpha
            binding.ivDragHandle.alpha = alpha
        }
    }

}
