/*
 * Binds news items into a wide card with a cover image, title, publish date and optional comment
 * count, and opens the item through NewsRouter when tapped. The delegate claims every UiNewsItem,
 * inflates the row and passes the image loader and router to the nested holder. The holder fills
 * the row on each bind.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.router.NewsRouter
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.UiNewsItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowOrEpisodeInNewBinding

class ShowOrEpisodeInNewDelegate(
    private val imageLoader: ImageLoader,
    private val listener: NewsRouter
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UiNewsItem> {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_show_or_episode_in_new, parent, false)
            .let { itemView -> ShowOrEpisodeInNewViewHolder(itemView, imageLoader, listener) }
    }

    override fun isForType(item: ListItem): Boolean {
        return item is UiNewsItem
    }

    class ShowOrEpisodeInNewViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: NewsRouter
    ) : BaseViewHolder<UiNewsItem>(itemView) {

        private val binding: ItemShowOrEpisodeInNewBinding by viewBinding(ItemShowOrEpisodeInNewBinding::bind)

        private fun onItemClicked(item: UiNewsItem) {
            listener.openNewsContent(item.id, item.alias)
        }

        @SuppressLint("SetTextI18n")
        override fun onBind(item: UiNewsItem) {
            // statusFirst is always hidden. textDate is switched to up to two wrapping lines
            // because it carries the news title here, while textLabel carries the publish date.
            binding.statusFirst.visibility = View.GONE
            binding.textDate.isSingleLine = false
            binding.textDate.maxLines = 2
            binding.textDate.text = item.title
            binding.textLabel.text = item.publishedAt
            // The cover is requested as a hash at the fit-960 normal size, with blurHash passed
            // alongside.
            imageLoader.loadImage(
                view = binding.ivCover,
                type = ImageCategory.NEWS,
                size = ImageSize.SIZE_FIT_960_NORMAL,
                hashOrUrl = item.imageHash,
                isHash = true,
                blurhash = item.blurHash,
                isPlaceholderEnabled = true,
            )
            // A zero or negative total hides the counter with GONE. Otherwise the raw number is
            // written to textTitle without any formatting.
            if (item.commentsTotal > 0) {
                binding.textTitle.text = item.commentsTotal.toString()
                binding.textTitle.visibility = View.VISIBLE
            } else {
                binding.textTitle.visibility = View.GONE
            }

            // The listener is replaced on each bind, so a tap opens the id and alias of the item
            // currently shown.
            binding.root.setOnClickListener { onItemClicked(item) }
        }
    }
}
