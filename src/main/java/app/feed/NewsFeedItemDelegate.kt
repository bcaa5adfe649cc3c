/*
 * Renders friend-feed events about comments on news items as RecyclerView rows and forwards taps
 * to the callbacks passed into the delegate. isForType claims only NEWS_COMMENT events.
 * createViewHolder inflates the row and gives each NewsViewHolder the callbacks, the image loader
 * and the feed-mode flag. Each bind loads the cover and writes the date and trimmed title. It also
 * sets a row click that opens the comment and installs a long-press menu with reply and open-news
 * actions.
 */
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
     * Only NEWS_COMMENT events match, and movie event types are rejected here.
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
             * A tap opens the comment with true as the third argument, where the menu's reply
             * passes false. Without both news and commentId, the tap does nothing.
             */
            private fun onItemClicked(item: FeedEventItem, viewHolder: NewsViewHolder, view: View) {
                item.data.run {
                    when (type) {
                        UiProfileFriendsFeed.FeedType.NEWS_COMMENT -> {
                            if (news != null && commentId != null) {
                                viewHolder.onCommentClick(news, commentId, true)
                            }
                        }
                        else -> Unit
                    }
                }
            }

            /**
             * Reply appears only for a NEWS_COMMENT event with a non-null commentId and news.
             * Open-news appears whenever news is non-null. Both values come from the item bound
             * when the listener was set.
             */
            private fun showContextMenu(
                type: UiProfileFriendsFeed.FeedType,
                commentId: Int?,
                news: UiNewsSummary?,
                viewHolder: NewsViewHolder,
                menu: ContextMenu?,
                view: View,
                info: ContextMenu.ContextMenuInfo?,
            ) {
                menu?.run {
                    if (type == UiProfileFriendsFeed.FeedType.NEWS_COMMENT && commentId != null && news != null) {
                        add(R.string.popup_menu_reply_comment).setOnMenuItemClickListener {
                            onCommentMenuItemSelected(viewHolder, news, commentId, it)
                        }
                    }

                    news?.let {
                        add(R.string.popup_menu_open_news).setOnMenuItemClickListener {
                            onNewsMenuItemSelected(viewHolder, news, it)
                        }
                    }
                }
            }

            /**
             * Returning true consumes the menu click, so it is not passed to other handlers.
             */
            private fun onCommentMenuItemSelected(viewHolder: NewsViewHolder, news: UiNewsSummary, commentId: Int?, item: MenuItem?): Boolean {
                viewHolder.onCommentClick(news, commentId, false)
                return true
            }

            private fun onNewsMenuItemSelected(viewHolder: NewsViewHolder, news: UiNewsSummary, item: MenuItem?): Boolean {
                viewHolder.onNewsClick(news)
                return true
            }

        }

        /**
         * Bound on first access through NewsBindingFactory and reused after that.
         */
        private val binding: ItemFeedNewsBinding by LazyViewBindingProperty(NewsBindingFactory())

        private fun isCommentEvent(event: FeedEventItem) = when (event.data.type) {
            UiProfileFriendsFeed.FeedType.NEWS_COMMENT -> true
            else -> false
        }

        /**
         * Any other type clears the listener, so a recycled row cannot keep an earlier item's
         * menu.
         */
        private fun bindContextMenu(view: View, item: FeedEventItem) {
            if (!isCommentEvent(item)) {
                view.setOnCreateContextMenuListener(null)
            } else {
                val news = item.data.news
                val commentId = item.data.commentId
                val type = item.data.type
                view.setOnCreateContextMenuListener { menu, view, info ->
                    showContextMenu(type, commentId, news, this, menu, view, info)
                }
            }
        }

        /**
         * Loads the news cover by its image hash and passes the blur hash with it. Both are null
         * when the event has no news.
         */
        private fun bindCover(item: FeedEventItem) {
            binding.coverCell.run {
                loadImage(
                    imageLoader,
                    type = ImageCategory.NEWS,
                    imageSize = ImageSize.SIZE_FIT_960_NORMAL,
                    imageHash = item.data.news?.imageHash,
                    blurHash = item.data.news?.blurHash,
                )
                setStatus(null)
            }
        }

        /**
         * The compact feed keeps a minimum width of three ems on the date line, and the full feed
         * sets it to zero.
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
                // Surrounding whitespace is trimmed, and a missing news item gives an empty title.
                text = (item.data.news?.title ?: "").trim()
                invalidate()
                requestLayout()
            }
        }

        /**
         * Every bind resets the cover, texts and listeners, because the holder may have shown
         * another event before.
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
