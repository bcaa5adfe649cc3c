/*
 * Renders friend-feed events about movies (ratings, watch-status changes and comments) as
 * RecyclerView rows and sends taps to the two callbacks given to the delegate. The delegate claims
 * an item in isForType. createViewHolder then inflates the row and gives each holder the
 * callbacks, the image loader, the feed-mode flag and one shared rating formatter. On each bind,
 * MovieViewHolder fills the poster, date, rating, action text and title. It then sets a row click
 * and, for comment events only, a long-press context menu whose handlers sit in the companion and
 * call back through the holder passed to them.
 */
package app.feed

import android.content.res.ColorStateList
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.domain.UiMovieSummary
import app.model.MovieWatchStatus
import app.model.UserGender
import app.ui.base.BaseViewHolder
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.UiProfileFriendsFeed
import app.utils.getRatingIconRes
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFeedMovieBinding

class MovieFeedItemDelegate(
    private val onMovieClick: (UiMovieSummary) -> Unit,
    private val onCommentClick: (UiMovieSummary, Int?, Boolean) -> Unit,
    private val imageLoader: ImageLoader,
    private val isFullFeed: Boolean,
) : ItemDelegate() {

    // one-decimal formatter shared by all rating views
    private val ratingFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))

    /**
     * Every holder gets the same ratingFormat instance, so all rows format ratings the same way.
     * The row is inflated with attachToRoot false because RecyclerView attaches it itself.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<FeedEventItem> =
        MovieViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_feed_movie, parent, false),
            onMovieClick = onMovieClick,
            onCommentClick = onCommentClick,
            imageLoader = imageLoader,
            isFullFeed = isFullFeed,
            ratingDecimalFormat = ratingFormat,
        )

    /**
     * Only the three movie event types match, so a FeedEventItem of any other type, such as
     * NEWS_COMMENT, is rejected here. The `is` check smart-casts item so that data can be read.
     */
    override fun isForType(item: ListItem): Boolean = item is FeedEventItem && (
        item.data.type == UiProfileFriendsFeed.FeedType.MOVIE_RATE
            || item.data.type == UiProfileFriendsFeed.FeedType.MOVIE_STATUS
            || item.data.type == UiProfileFriendsFeed.FeedType.MOVIE_COMMENT
        )


    class MovieViewHolder(
        itemView: View,
        private val onMovieClick: (UiMovieSummary) -> Unit,
        private val onCommentClick: (UiMovieSummary, Int?, Boolean) -> Unit,
        private val imageLoader: ImageLoader,
        private val isFullFeed: Boolean,
        private val ratingDecimalFormat: DecimalFormat,
    ) : BaseViewHolder<FeedEventItem>(itemView) {

        companion object {

            /**
             * Rating and status events open the movie. Comment events open the comment with true
             * as the third argument, where the menu's reply passes false. A null movie, or a null
             * commentId for a comment, makes the tap do nothing. Because this sits in the
             * companion, it takes the holder explicitly and can still reach its private callbacks.
             */
            private fun onItemClicked(item: FeedEventItem, viewHolder: MovieViewHolder, view: View) {
                item.data.run {
                    when (type) {
                        UiProfileFriendsFeed.FeedType.MOVIE_STATUS,
                        UiProfileFriendsFeed.FeedType.MOVIE_RATE,
                        -> movie?.let { viewHolder.onMovieClick(it) }
                        UiProfileFriendsFeed.FeedType.MOVIE_COMMENT -> {
                            if (movie != null && commentId != null) {
                                viewHolder.onCommentClick(movie, commentId, true)
                            }
                        }
                        else -> Unit
                    }
                }
            }

            /**
             * A reply item is added only for a comment event that has both a movie and a
             * commentId. An open-movie item is added whenever movie is non-null. A null menu gets
             * nothing.
             */
            private fun showContextMenu(
                type: UiProfileFriendsFeed.FeedType,
                commentId: Int?,
                movie: UiMovieSummary?,
                viewHolder: MovieViewHolder,
                menu: ContextMenu?,
                view: View,
                info: ContextMenu.ContextMenuInfo?,
            ) {
                menu?.run {
                    if (type == UiProfileFriendsFeed.FeedType.MOVIE_COMMENT && commentId != null && movie != null) {
                        add(R.string.popup_menu_reply_comment).setOnMenuItemClickListener {
                            onCommentMenuItemSelected(viewHolder, movie, commentId, it)
                        }
                    }

                    movie?.let {
                        add(R.string.popup_menu_open_movie).setOnMenuItemClickListener {
                            onMovieMenuItemSelected(viewHolder, movie, it)
                        }
                    }
                }
            }

            /**
             * Returning true marks the menu click as handled, so Android does not pass it on to
             * other handlers.
             */
            private fun onCommentMenuItemSelected(viewHolder: MovieViewHolder, movie: UiMovieSummary, commentId: Int?, item: MenuItem?): Boolean {
                viewHolder.onCommentClick(movie, commentId, false)
                return true
            }

            private fun onMovieMenuItemSelected(viewHolder: MovieViewHolder, movie: UiMovieSummary, item: MenuItem?): Boolean {
                viewHolder.onMovieClick(movie)
                return true
            }

        }

        // Bound on first access through MovieBindingFactory and reused after that.
        private val binding: ItemFeedMovieBinding by LazyViewBindingProperty(MovieBindingFactory())

        private fun isCommentEvent(event: FeedEventItem) = when (event.data.type) {
            UiProfileFriendsFeed.FeedType.MOVIE_COMMENT -> true
            else -> false
        }

        // Any gender value other than FEMALE gets the male string, while WILL_WATCH branches on
        // isMyProfile instead of gender. A status outside the three handled values yields null, as
        // does any other type. A null result hides the view and clears its text, so a recycled row
        // shows no stale phrase.
        private fun bindActionText(item: FeedEventItem) {
            val stringResourceId = when (item.data.type) {
                UiProfileFriendsFeed.FeedType.MOVIE_STATUS -> when (item.data.movieStatus) {
                    MovieWatchStatus.WATCHED -> {
                        if (item.data.user.gender == UserGender.FEMALE) {
                            R.string.profile_feed_event_movie_status_watched_female
                        } else {
                            R.string.profile_feed_event_movie_status_watched_male
                        }
                    }
                    MovieWatchStatus.WILL_WATCH -> {
                        if (item.isMyProfile) {
                            R.string.profile_feed_event_movie_status_will_watch
                        } else {
                            R.string.profile_feed_event_movie_status_will_watch_gender
                        }
                    }
                    MovieWatchStatus.NOT_WATCHED -> {
                        if (item.data.user.gender == UserGender.FEMALE) {
                            R.string.profile_feed_event_movie_status_cancelled_female
                        } else {
                            R.string.profile_feed_event_movie_status_cancelled_male
                        }
                    }
                    else -> null
                }
                UiProfileFriendsFeed.FeedType.MOVIE_RATE -> {
                    if (item.data.user.gender == UserGender.FEMALE) {
                        R.string.profile_feed_event_movie_rate_female
                    } else {
                        R.string.profile_feed_event_movie_rate_male
                    }
                }
                UiProfileFriendsFeed.FeedType.MOVIE_COMMENT -> {
                    if (item.data.user.gender == UserGender.FEMALE) {
                        R.string.profile_feed_event_movie_comment_female
                    } else {
                        R.string.profile_feed_event_movie_comment_male
                    }
                }
                else -> null
            }

            if (stringResourceId != null) {
                binding.tvAction.run {
                    // Lower-casing with Locale.ROOT keeps the result independent of the device
                    // locale's casing rules.
                    text = itemView.context.getString(stringResourceId).lowercase(Locale.ROOT)
                    isVisible = true
                }
            } else {
                binding.tvAction.run {
                    isVisible = false
                    text = ""
                }
            }
            binding.tvAction.invalidate()
            binding.tvAction.requestLayout()
        }

        // Non-comment events clear the listener because holders are recycled. Without this, a row
        // reused from a comment event would still offer that comment's menu. The values are read
        // here, so the menu reflects the item bound at this time.
        private fun bindContextMenu(view: View, item: FeedEventItem) {
            if (!isCommentEvent(item)) {
                view.setOnCreateContextMenuListener(null)
            } else {
                val movie = item.data.movie
                val commentId = item.data.commentId
                val type = item.data.type
                view.setOnCreateContextMenuListener { menu, view, info ->
                    showContextMenu(type, commentId, movie, this, menu, view, info)
                }
            }
        }

        private fun bindPoster(item: FeedEventItem) {
            imageLoader.loadImage(
                view = binding.ivPoster,
                type = ImageCategory.MOVIES,
                size = ImageSize.SIZE_FIT_960_NORMAL,
                hashOrUrl = item.data.movie?.imageHash,
                isHash = true,
                blurhash = item.data.movie?.imageInfo?.blurhash,
                isPlaceholderEnabled = true,
            )
        }

        // The compact feed keeps a minimum width of three ems on the date line, and the full feed
        // removes that minimum.
        private fun bindDescription(item: FeedEventItem) {
            binding.secondTextView.run {
                text = item.data.formatCreatedAt(isProfileFeed = isFullFeed)
                minEms = if (isFullFeed) 0 else 3
            }
        }

        private fun bindClick(item: FeedEventItem) {
            binding.root.setOnClickListener { onItemClicked(item, this@MovieViewHolder, it) }
        }

        private fun bindRating(item: FeedEventItem) {
            val rating = item.data.rating

            // The badge shows only for MOVIE_RATE events whose rating is not 0f, so status and
            // comment rows hide it even when they carry a rating.
            binding.cvRating.isVisible = item.data.type == UiProfileFriendsFeed.FeedType.MOVIE_RATE && rating != 0f

            // With the shared "0.0" pattern and Locale.US dot separator, 8f gives "8.0" and 7.56f
            // gives "7.6". A null rating sets null text.
            binding.thirdTextView.text = rating?.let { ratingDecimalFormat.format(it) }

            val ratingIconRes = getRatingIconRes(rating)

            // The returned id is resolved as a colour and applied to both the star tint and the
            // number. When it is null, both keep the colour they had before.
            ratingIconRes?.let {
                val color = ContextCompat.getColor(binding.root.context, it)
                binding.ivStar.imageTintList = ColorStateList.valueOf(color)
                binding.thirdTextView.setTextColor(color)
            }
        }

        // A missing movie gives an empty title instead of leaving the previous row's text.
        private fun bindTitle(item: FeedEventItem) {
            binding.fourthTextView.run {
                text = item.data.movie?.title ?: ""
                invalidate()
                requestLayout()
            }
        }

        // Every bind rewrites the whole row, because the holder may have shown a different event
        // type before. containerComment is visible only for comment events.
        override fun onBind(item: FeedEventItem) {
            bindPoster(item)
            bindDescription(item)
            bindRating(item)
            bindActionText(item)
            bindTitle(item)
            bindClick(item)

            binding.containerComment.isVisible = item.data.type == UiProfileFriendsFeed.FeedType.MOVIE_COMMENT

            bindContextMenu(binding.root, item)
        }


        // Creates the binding from the holder's itemView. The lazy binding property calls it on
        // first access.
        class MovieBindingFactory : Function1<RecyclerView.ViewHolder, ItemFeedMovieBinding> {
            override fun invoke(vh: RecyclerView.ViewHolder): ItemFeedMovieBinding {
                return ItemFeedMovieBinding.bind(vh.itemView)
            }
        }

    }

}
