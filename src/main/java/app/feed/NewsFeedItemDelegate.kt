package app.feed

import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.UiNewsSummary
import app.ui.model.UiProfileFriendsFeed
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFeedNewsBinding

/**
 * Binds only NEWS_COMMENT feed events.
 */
class NewsFeedItemDelegate(
    private val onNewsClick: (UiNewsSummary) -> Unit,
    private val onCommentClick: (UiNewsSummary, Int?, Boolean) -> Unit,
    private val imageLoader: ImageLoader,
    private val isFullFeed: Boolean,
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<FeedEventItem> =
        NewsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_feed_news, parent, false),
            onNewsClick = onNewsClick,
            onCommentClick = onCommentClick,
            imageLoader = imageLoader,
            isFullFeed = isFullFeed,
        )

    /**
     * Any other item or feed type returns false.
     */
    override fun isForType(item: ListItem): Boolean = item is FeedEventItem
            && item.data.type == UiProfileFriendsFeed.FeedType.NEWS_COMMENT


    class NewsViewHolder(
        itemView: View,
        private val onNewsClick: (UiNewsSummary) -> Unit,
        private val onCommentClick: (UiNewsSummary, Int?, Boolean) -> Unit,
        private val imageLoader: ImageLoader,
        private val isFullFeed: Boolean,
    ) : BaseViewHolder<FeedEventItem>(itemView) {

        companion object {

            /**
             * A tap acts only when both the news summary and commentId are present, passing true
             * for the tap path. A plain tap never opens the news itself.
             */
            private fun onItemClicked(s: FeedEventItem, a: NewsViewHolder, view: View) {
                s.data.run {
                    when (type) {
                        UiProfileFriendsFeed.FeedType.NEWS_COMMENT -> {
                            val x1 = news
                            val integer = commentId
                            if (x1 != null && integer != null) {
                                a.onCommentClick(x1, integer, true)
                            }
                        }
                        else -> Unit
                    }
                }
            }

            /**
             * Does nothing when menu is null. Reply is offered only with a comment type, a
             * commentId and a news item. Open-news is offered whenever news is present, listed
             * after reply.
             */
            private fun showContextMenu(
                a_: UiProfileFriendsFeed.FeedType,
                integer: Int?,
                x1: UiNewsSummary?,
                a1: NewsViewHolder,
                menu: ContextMenu?,
                view: View,
                info: ContextMenu.ContextMenuInfo?,
            ) {
                menu?.run {
                    if (a_ == UiProfileFriendsFeed.FeedType.NEWS_COMMENT && integer != null && x1 != null) {
                        add(R.string.popup_menu_reply_comment).setOnMenuItemClickListener {
                            onCommentMenuItemSelected(a1, x1, integer, it)
                        }
                    }

                    x1?.let {
                        add(R.string.popup_menu_open_news).setOnMenuItemClickListener {
                            onNewsMenuItemSelected(a1, x1, it)
                        }
                    }
                }
            }

            /**
             * Passes false, unlike the true sent on a tap. Returning true marks the menu click as
             * handled.
             */
            private fun onCommentMenuItemSelected(a: NewsViewHolder, x1: UiNewsSummary, integer: Int?, item: MenuItem?): Boolean {
                a.onCommentClick(x1, integer, false)
                return true
            }

            private fun onNewsMenuItemSelected(a: NewsViewHolder, x1: UiNewsSummary, item: MenuItem?): Boolean {
                a.onNewsClick(x1)
                return true
            }

        }

        private val binding: ItemFeedNewsBinding by LazyViewBindingProperty(NewsBindingFactory())

        private fun isCommentEvent(event: FeedEventItem) = when (event.data.type) {
            UiProfileFriendsFeed.FeedType.NEWS_COMMENT -> true
            else -> false
        }

        /**
         * A non-comment event clears the listener left by an earlier bind of this recycled view.
         * The values are captured at bind time.
         */
        private fun bindContextMenu(view: View, item: FeedEventItem) {
            if (!isCommentEvent(item)) {
                view.setOnCreateContextMenuListener(null)
            } else {
                val x1 = item.data.news
                val integer = item.data.commentId
                val a_ = item.data.type
                val a1 = this
                view.setOnCreateContextMenuListener { menu, view, info ->
                    showContextMenu(a_, integer, x1, a1, menu, view, info)
                }
            }
        }

        private fun bindCover(item: FeedEventItem) {
            binding.coverCell.run {
                loadImage(
                    imageLoader,
                    type = ImageCategory.NEWS,
                    imageSize = ImageSize.SIZE_FIT_960_NORMAL,
                    imageHash = item.data.news?.imageHash,
                    blurHash = item.data.news?.blurHash,
                )
                // Clears any status a previous binding left on the reused cover cell.
                setStatus(null)
            }
        }

        /**
         * Outside the full feed the time is compact and the view keeps at least 3 ems of width.
         */
        private fun bindDescription(item: FeedEventItem) {
            binding.firstTextView.run {
                text = item.data.formatCreatedAt(isProfileFeed = isFullFeed)
                minEms = if (isFullFeed) 0 else 3
            }
        }

        private fun bindClick(item: FeedEventItem) {
            binding.root.setOnClickListener { onItemClicked(item, this@NewsViewHolder, it) }
        }

        private fun bindTitle(item: FeedEventItem) {
            binding.secondTextView.run {
                // A missing title becomes an empty string, and surrounding whitespace is trimmed.
                text = (item.data.news?.title ?: "").trim()
                invalidate()
                requestLayout()
            }
        }

        /**
         * Each bind resets cover, texts and both listeners, because the holder is reused.
         */
        override fun onBind(item: FeedEventItem) {
            bindCover(item)
            bindDescription(item)
            bindTitle(item)
            bindClick(item)

            bindContextMenu(binding.root, item)
        }


        class NewsBindingFactory : Function1<RecyclerView.ViewHolder, ItemFeedNewsBinding> {
            override fun invoke(vh: RecyclerView.ViewHolder): ItemFeedNewsBinding {
                return ItemFeedNewsBinding.bind(vh.itemView)
            }
        }

    }

}
