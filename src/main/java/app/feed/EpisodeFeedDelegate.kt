/*
 * Turns friends-feed events about episodes (comments, ratings and check-ins) into list rows with a
 * cover, a date, titles, an optional rating, a tap action and a long-press menu.
 * EpisodeFeedDelegate claims matching items and builds an EpisodeViewHolder for each row. onBind
 * then fills every view and attaches the click and context-menu handlers. Those handlers only
 * forward to EpisodeListener. Because holders are recycled, each bind overwrites the text,
 * visibility and listeners left by the previous item.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import ui.comments.bindRating
import app.model.ContentType
import app.util.DateUtils
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.UiProfileFriendsFeed
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFeedEpisodeBinding
import ru.drarerio.app.ui.custom.cells.CoverCell

/**
 * isFullFeed is passed to every holder and switches between full and compact date formatting.
 */
class EpisodeFeedDelegate(
    private val imageLoader: ImageLoader,
    private val isFullFeed: Boolean,
    private val listener: EpisodeListener,
) : ItemDelegate() {

    /**
     * Callbacks that the hosting screen implements; the holder calls them but never navigates by
     * itself.
     */
    interface EpisodeListener {
        fun openShow(showId: Int, showImageHash: String?)
        fun openEpisodeRating(episodeId: Int)
        fun openComments(
            type: ContentType,
            contentId: Int,
            contentAlias: String?,
            commentId: Int,
            isSoonEpisode: Boolean,
            withContent: Boolean
        )
    }

    /**
     * A non-FeedEventItem yields null from the safe cast, and null is not in the list, so the
     * result is false; only the three episode event types are accepted.
     */
    override fun isForType(item: ListItem): Boolean {
        return (item as? FeedEventItem)?.data?.type in listOf(
            UiProfileFriendsFeed.FeedType.EPISODES_COMMENT,
            UiProfileFriendsFeed.FeedType.EPISODES_RATE,
            UiProfileFriendsFeed.FeedType.EPISODES_CHECK
        )
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<FeedEventItem> {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_episode, parent, false)
        return EpisodeViewHolder(view, listener, imageLoader, isFullFeed)
    }

    class EpisodeViewHolder(
        itemView: View,
        private val listener: EpisodeListener,
        private val imageLoader: ImageLoader,
        private val isFullFeed: Boolean
    ) : BaseViewHolder<FeedEventItem>(itemView) {

        private val binding by viewBinding(ItemFeedEpisodeBinding::bind)

        /**
         * Check-in and rate events open the rating of the first episode. A comment event needs
         * both a first episode and a commentId, otherwise the tap does nothing. All other types
         * are ignored.
         */
        private fun handleClick(item: FeedEventItem, holder: EpisodeViewHolder, view: View) {
            val feed = item.data
            when (feed.type) {
                UiProfileFriendsFeed.FeedType.EPISODES_CHECK,
                UiProfileFriendsFeed.FeedType.EPISODES_RATE -> feed.episodes.firstOrNull()?.let { episode ->
                    holder.listener.openEpisodeRating(episode.id)
                }

                UiProfileFriendsFeed.FeedType.EPISODES_COMMENT -> {
                    val episode = feed.episodes.firstOrNull()
                    val commentId = feed.commentId
                    if (episode != null && commentId != null) {
                        // A missing air date is passed into DateUtils.isInFuture as null.
                        val isInFuture = DateUtils.isInFuture(
                            episode.airDateUTC?.let { DateUtils.toLocalDateTime(it) }
                        )
                        // A tap passes withContent = true, while the same action from the context
                        // menu passes false.
                        holder.listener.openComments(
                            ContentType.EPISODE,
                            episode.id,
                            null,
                            commentId,
                            isInFuture,
                            true
                        )
                    }
                }

                else -> Unit
            }
        }

        private fun bindClickListener(item: FeedEventItem) {
            binding.root.setOnClickListener {
                handleClick(item, this, it)
            }
        }

        private fun bindContextMenu(view: View, item: FeedEventItem) {
            // Clearing the listener stops a recycled view from keeping the menu of an earlier
            // item.
            if (!item.isInteractive()) {
                view.setOnCreateContextMenuListener(null)
                return
            }
            // The ids are read once at bind time and captured by the lambda, so the menu belongs
            // to the item of this bind.
            val feed = item.data
            val showId = feed.show?.id
            val showImageHash = feed.show?.imageHash
            val episodeId = feed.episodes.firstOrNull()?.id
            val commentId = feed.commentId
            val eventType = feed.type
            view.setOnCreateContextMenuListener { menu, _, _ ->
                if (menu == null) return@setOnCreateContextMenuListener

                // Entries are added in a fixed order: comments, then show, then rating. The
                // comments entry appears only for comment events that have both ids.
                if (eventType == UiProfileFriendsFeed.FeedType.EPISODES_COMMENT
                    && commentId != null
                    && episodeId != null
                ) {
                    menu.add(R.string.menu_show_episode_comments).setOnMenuItemClickListener {
                        // Unlike the ids, the air date is read from feed when the menu item is
                        // clicked.
                        val episode = feed.episodes.firstOrNull()
                        val isFutureEpisode = DateUtils.isInFuture(
                            episode?.airDateUTC?.let { DateUtils.toLocalDateTime(it) }
                        )
                        listener.openComments(
                            ContentType.EPISODE,
                            episodeId,
                            null,
                            commentId,
                            isFutureEpisode,
                            false
                        )
                        // Returning true marks the click as handled, so it does not propagate
                        // further.
                        return@setOnMenuItemClickListener true
                    }
                }

                if (showId != null) {
                    menu.add(R.string.menu_go_to_show).setOnMenuItemClickListener {
                        listener.openShow(showId, showImageHash)
                        return@setOnMenuItemClickListener true
                    }
                }

                if (episodeId != null) {
                    menu.add(R.string.menu_rate_episode).setOnMenuItemClickListener {
                        listener.openEpisodeRating(episodeId)
                        return@setOnMenuItemClickListener true
                    }
                }
            }
        }

        private fun FeedEventItem.isInteractive(): Boolean {
            val t = data.type
            return t == UiProfileFriendsFeed.FeedType.EPISODES_CHECK
                    || t == UiProfileFriendsFeed.FeedType.EPISODES_RATE
                    || t == UiProfileFriendsFeed.FeedType.EPISODES_COMMENT
        }

        private fun bindCover(item: FeedEventItem) {
            binding.coverCell.setStatus(item.data.show?.status)
            binding.coverCell.loadImage(
                imageLoader,
                ImageCategory.SHOWS,
                ImageSize.SIZE_FIT_960_NORMAL,
                item.data.show?.imageHash,
                item.data.show?.blurHash
            )
        }

        private fun bindName(item: FeedEventItem) {
            // The compact feed (isFullFeed false) asks formatCreatedAt for its short form and
            // gives the date a minimum width of 3 ems.
            binding.firstTextView.setText(item.data.formatCreatedAt(!isFullFeed))
            binding.firstTextView.minEms = if (isFullFeed) 0 else 3
        }

        private fun bindRating(item: FeedEventItem) {
            // Only rate events show the rating view; every other type hides it, so a recycled row
            // never keeps a stale rating.
            if (item.data.type == UiProfileFriendsFeed.FeedType.EPISODES_RATE) {
                bindRating(item.data.rating, binding.cvRating, true)
            } else {
                binding.cvRating.isVisible = false
            }
        }

        private fun bindTitles(item: FeedEventItem, displayOriginalTitles: Boolean) {
            // The item's displayOriginalTitles flag picks the original or the localized show
            // title. A null title becomes an empty string, then it is trimmed.
            val originalName = if (displayOriginalTitles) {
                item.data.show?.titleOriginal
            } else {
                item.data.show?.title
            }.orEmpty().trim()

            // Comment container is shown only for comment events
            binding.containerComment.isVisible = item.data.type == UiProfileFriendsFeed.FeedType.EPISODES_COMMENT

            // Episode titles
            val episodeTitles = if (item.data.episodes.size == 1) {
                // A single episode is shown as its short name and title joined by an em dash.
                val ep = item.data.episodes.firstOrNull()
                "${ep?.shortName} \u2014 ${ep?.title}"
            } else {
                // Zero or several episodes use the plural resource, with the count used both to
                // select the form and as the format argument, for example 3 for three episodes.
                itemView.context.resources.getQuantityString(
                    R.plurals.episodes_multi, item.data.episodes.size, item.data.episodes.size
                )
            }

            binding.fourthTextView.text = episodeTitles
            // Forces a redraw and re-measure so that a row recycled with shorter or longer text
            // updates its height.
            binding.fourthTextView.invalidate()
            binding.fourthTextView.requestLayout()

            binding.thirdTextView.text = originalName
            binding.thirdTextView.invalidate()
            binding.thirdTextView.requestLayout()
        }

        /**
         * Content is bound first and listeners last, and each call replaces whatever the previous
         * item set on this holder.
         */
        override fun onBind(item: FeedEventItem) {
            bindName(item)
            bindTitles(item, item.displayOriginalTitles)
            bindCover(item)
            bindRating(item)
            bindClickListener(item)
            bindContextMenu(binding.root, item)
        }
    }
}
