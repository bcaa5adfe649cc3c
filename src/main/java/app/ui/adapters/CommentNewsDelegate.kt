/*
 * Renders a NewsNewCommentItem row in the new-comments list. isForType claims the item,
 * createItemViewHolder inflates the row and gives the holder the shared image loader and action
 * listener, and onBind fills the news title, the formatted new-comments text, the cover image, the
 * highlight background and the click handlers. The preload size provider goes only to the
 * PreloadSizedDelegate base, and the holder reports the cover's image view as its rootView.
 */
package app.ui.adapters

import ui.comments.formatNewCommentsText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.model.ListItem
import app.ui.model.NewCommentItem.NewsNewCommentItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNewNewsCommentBinding
import ru.drarerio.app.ui.navigation.navnew.newcomments.BaseNewCommentsFragment

class CommentNewsDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: BaseNewCommentsFragment.CommentActionListener
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is NewsNewCommentItem
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<NewsNewCommentItem> {
        // attachToRoot is false because RecyclerView attaches item views itself. Passing parent
        // still lets the row's layout params from the XML be applied.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_new_news_comment, parent, false)
        return NewsCommentViewHolder(view, imageLoader, listener)
    }

    class NewsCommentViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: BaseNewCommentsFragment.CommentActionListener
    ) : ItemViewHolder<NewsNewCommentItem>(itemView) {

        private val binding by viewBinding(ItemNewNewsCommentBinding::bind)

        /**
         * Returns the cover's inner image view, not the whole row, as the view the ItemViewHolder
         * base works with.
         */
        override val rootView: View
            get() = binding.cover.imageView

        override fun onBind(item: NewsNewCommentItem) {
            binding.text.text = item.news.title
            // The news title goes into the view named text, and the title view gets the text built
            // from the whole item by formatNewCommentsText.
            binding.title.text = formatNewCommentsText(itemView.context, item)
            // Holders are recycled, so every field is reassigned on each bind. The cover status is
            // set to null on every bind.
            binding.cover.setStatus(null)
            binding.cover.loadImage(
                imageLoader,
                item.imageType,
                item.imageSize,
                item.imageHash,
                item.blurHash
            )

            // Both branches set a color, so a recycled row that was highlighted by a push is
            // painted back to the plain background.
            binding.root.setBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.isHighlightedByPush) {
                        R.color.new_comments_highlight
                    } else {
                        R.color.background
                    }
                )
            )

            // A plain tap calls onNewsAliasClick, while the long-press menu entry calls
            // onNewsClick. Both receive the news id and alias.
            binding.root.setOnClickListener {
                listener.onNewsAliasClick(item.news.id, item.news.alias)
            }

            binding.root.setOnCreateContextMenuListener { menu, _, _ ->
                menu?.add(R.string.view_news)?.setOnMenuItemClickListener {
                    listener.onNewsClick(item.news.id, item.news.alias)
                    // Returning true marks the menu click as handled.
                    true
                }
            }
        }
    }
}
