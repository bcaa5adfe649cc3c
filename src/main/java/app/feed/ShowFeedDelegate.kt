/*
 * Shows one friends-feed event about a show (a rating or a watch-status change) as a list row. The
 * delegate claims only those two event types and inflates a ShowViewHolder, passing on the click
 * callback, image loader and fullFeed flag. Each bind fills the cover, show status, date subtitle,
 * rating, action text and title, then sets the click handler. Every part is rewritten on each
 * bind, so a recycled holder keeps nothing from its previous item.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import ui.comments.bindRating
import app.diff.ItemDelegate
import app.model.ShowWatchStatus
import app.model.UserGender
import app.ui.base.BaseViewHolder
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import java.util.Locale
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.ShowSummary
import app.ui.model.UiProfileFriendsFeed
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFeedShowBinding

class ShowFeedDelegate(
    private val showClickListener: (ShowSummary) -> Unit,
    private val imageLoader: ImageLoader,
    private val fullFeed: Boolean
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        // Any other FeedEventItem type, or any other ListItem, is left to other delegates.
        return item is FeedEventItem && item.data.type == UiProfileFriendsFeed.FeedType.SHOW_RATE ||
            item is FeedEventItem && item.data.type == UiProfileFriendsFeed.FeedType.SHOW_STATUS
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<FeedEventItem> {
        // attachToRoot is false so the view is measured against the parent's layout params but
        // left for the list to attach itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_feed_show,
            parent,
            false
        )
        return ShowViewHolder(
            view,
            showClickListener,
            imageLoader,
            fullFeed
        )
    }

    class ShowViewHolder(
        itemView: View,
        private val showClickListener: (ShowSummary) -> Unit,
        private val imageLoader: ImageLoader,
        private val fullFeed: Boolean
    ) : BaseViewHolder<FeedEventItem>(itemView) {

        private val binding: ItemFeedShowBinding by viewBinding(ItemFeedShowBinding::bind)

        override fun onBind(item: FeedEventItem) {
            bindCover(item)
            bindStatus(item)
            bindSubtitle(item)
            bindRating(item)
            bindStatusText(item)
            bindTitle(item)
            bindClick(item)
        }

        // The action text depends on the event type, the show status, the profile owner and the gender
        private fun bindStatusText(item: FeedEventItem) {
            // Stays null for status values outside the four handled and for other event types,
            // which hides the action view below.
            var text: Int? = null
            when (item.data.type) {
                UiProfileFriendsFeed.FeedType.SHOW_STATUS -> {
                    when (item.data.showStatus) {
                        ShowWatchStatus.WATCHING -> if (item.isMyProfile) {
                            text = R.string.will_be_watching_me
                        } else {
                            text = R.string.will_be_watching_other
                        }
                        ShowWatchStatus.WILL -> if (item.isMyProfile) {
                            text = R.string.will_be_watch_me
                        } else {
                            text = R.string.will_be_watch_other
                        }
                        // Unlike the other statuses, DROPPED depends only on the user's gender and
                        // ignores whose profile it is: a female user always gets was_watching_fem,
                        // everyone else was_watching_male.
                        ShowWatchStatus.DROPPED -> if (item.data.user.gender == UserGender.FEMALE) {
                            text = R.string.was_watching_fem
                        } else {
                            text = R.string.was_watching_male
                        }
                        ShowWatchStatus.NOT_WATCHING -> if (item.isMyProfile) {
                            text = R.string.watch_watched_me
                        } else {
                            text = R.string.watch_watched_other
                        }
                        else -> {}
                    }
                }
                UiProfileFriendsFeed.FeedType.SHOW_RATE -> {
                    text =
                        if (item.data.user.gender == UserGender.FEMALE) R.string.rated_female else R.string.rated_male
                }
                else -> {}
            }
            if (text != null) {
                // The resource text is lowercased with Locale.ROOT, so the result does not change
                // with the device locale.
                binding.tvAction.text = itemView.context.getString(
                    text
                ).lowercase(Locale.ROOT)
                binding.tvAction.isVisible = true
            } else {
                binding.tvAction.isVisible = false
                // Clearing the text as well as hiding it means a recycled row cannot show a stale
                // action if it is made visible again.
                binding.tvAction.text = ""
            }
            // Explicitly asks for a redraw and a new measure pass after the text or visibility
            // changed.
            binding.tvAction.invalidate()
            binding.tvAction.requestLayout()
        }

        private fun bindCover(item: FeedEventItem) {
            // With no show both hashes are null, and the cover cell is still called, so it is
            // given no image.
            binding.coverCell.loadImage(
                imageLoader,
                ImageCategory.SHOWS,
                ImageSize.SIZE_FIT_960_NORMAL,
                item.data.show?.imageHash,
                item.data.show?.blurHash
            )
        }

        private fun bindSubtitle(item: FeedEventItem) {
            // The flag is inverted: a compact feed (fullFeed false) calls formatCreatedAt(true)
            // and gets a minimum width of 3 ems; a full feed calls formatCreatedAt(false) with no
            // minimum.
            binding.secondTextView.text = item.data.formatCreatedAt(! fullFeed)
            binding.secondTextView.minEms = if (fullFeed) 0 else 3
        }

        private fun bindClick(item: FeedEventItem) {
            // Set again on every bind so the lambda captures the current item rather than one the
            // holder showed before.
            binding.root.setOnClickListener { onItemClicked(item, this, it) }
        }

        private fun onItemClicked(item: FeedEventItem, viewHolder: ShowViewHolder, v: View) {
            // A click on an event with no show does nothing.
            item.data.show?.let { viewHolder.showClickListener(it) }
        }

        private fun bindRating(item: FeedEventItem) {
            if (item.data.type == UiProfileFriendsFeed.FeedType.SHOW_RATE) {
                val rating = item.data.rating
                // The argument list does not match this member, so the call goes to the imported
                // top-level bindRating.
                bindRating(rating, binding.cvRating, true)
            } else {
                binding.cvRating.isVisible = false
            }
        }

        private fun bindStatus(item: FeedEventItem) {
            binding.coverCell.setStatus(item.data.show?.status)
        }

        private fun bindTitle(item: FeedEventItem) {
            // Example: with displayOriginalTitles true, a show with titleOriginal " Foo " gets
            // title "Foo" after the next line; a missing title becomes "".
            var title = if (item.data.show == null) "" else if (item.displayOriginalTitles) item.data.show?.titleOriginal else item.data.show?.title
            title = title.orEmpty().trim()
            binding.fourthTextView.text = title
            binding.fourthTextView.invalidate()
            binding.fourthTextView.requestLayout()
        }
    }
}
