/*
 * Binds new-comment feed rows for episodes: the delegate claims EpisodeNewCommentItem, inflates
 * item_new_comment and hands each row to CommentViewHolder. On every bind the holder fills the
 * texts, loads the cover through the shared ImageLoader, picks a background from the
 * push-highlight flag and installs fresh click and context-menu listeners that capture the bound
 * item. Row taps and both menu entries go out through the CommentActionListener, so navigation
 * stays with whoever supplies that listener.
 */
package app.ui.adapters

import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.model.ListItem
import app.ui.model.NewCommentItem
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.util.DateUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNewCommentBinding
import ru.drarerio.app.ui.navigation.navnew.newcomments.BaseNewCommentsFragment
import ui.comments.formatNewCommentsText

internal class EpisodeNewCommentDelegate(
        viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
        private val imageLoader: ImageLoader,
        private val listener: BaseNewCommentsFragment.CommentActionListener,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun isForType(item: ListItem): Boolean = item is NewCommentItem.EpisodeNewCommentItem

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<out ListItem> {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_new_comment, parent, false)
                .let { CommentViewHolder(it, imageLoader, listener) }
    }

    class CommentViewHolder(
            private val view: View,
            private val imageLoader: ImageLoader,
            private val listener: BaseNewCommentsFragment.CommentActionListener,
    ) : ItemViewHolder<NewCommentItem.EpisodeNewCommentItem>(view) {

        private val binding by viewBinding(ItemNewCommentBinding::bind)

        /**
         * Exposes the cover's image view, not the whole row, as the holder's root view.
         */
        override val rootView: View
            get() = binding.coverCell.imageView

        override fun onBind(item: NewCommentItem.EpisodeNewCommentItem) = with(binding) {
            dateText.text = formatNewCommentsText(itemView.context, item)

            // bodyText carries the show name, original or localized per displayOriginalTitles,
            // while authorText and titleText carry the episode's title and short name.
            bodyText.text = if (item.displayOriginalTitles) {
                item.show.titleOriginal
            } else {
                item.show.title
            }
            authorText.text = item.episode.title
            titleText.text = item.episode.shortName

            // The cover status is always null for episode comments, unlike profile show rows,
            // which pass the show status.
            coverCell.setStatus(null)
            coverCell.loadImage(
                    imageLoader,
                    item.imageType,
                    item.imageSize,
                    item.imageHash,
                    item.blurHash
            )

            // Rows highlighted by a push get notificationBackgroundColor and every other row gets
            // item_selector, so a recycled highlighted row is reset on rebind.
            root.setBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.isHighlightedByPush) {
                        R.color.notificationBackgroundColor
                    } else {
                        R.color.item_selector
                    }
                )
            )

            // Both listeners are replaced on every bind, so they capture the item currently shown
            // rather than one left over from a recycled row.
            root.setOnClickListener { onItemClick(item, it) }
            root.setOnCreateContextMenuListener { menu, view, info ->
                onCreateContextMenu(item, menu, view, info)
            }
        }

        private fun onItemClick(item: NewCommentItem.EpisodeNewCommentItem, view: View) {
            // A missing episode id is sent as 0. The feature flag comes from airDateUTC, parsed
            // and then converted to local time; a null air date skips both conversions, and the
            // last let is not null-safe, so isInFuture is called with null in that case.
            listener.onEpisodeFeatureClick(
                episodeId = item.episode.id ?: 0,
                isFeatureEpisode = item.episode.airDateUTC
                    ?.let(DateUtils::parseOffsetDateTime)
                    ?.let(DateUtils::toLocalDateTime)
                    .let(DateUtils::isInFuture)
            )
        }

        private fun onCreateContextMenu(
                item: NewCommentItem.EpisodeNewCommentItem,
                menu: ContextMenu?,
                view: View?,
                info: ContextMenu.ContextMenuInfo?,
        ) {
            // A null menu gets no entries. The first entry opens the show through onShowClick.
            menu?.apply {
                add(R.string.menu_item_to_title).setOnMenuItemClickListener {
                    onMenuPrimaryClick(item, it)
                }
                // This entry calls onEpisodeClick. Without an episode id it does
                // nothing.
                add(R.string.menu_item_all_open_comments).setOnMenuItemClickListener {
                    onMenuAllCommentsClick(item, it)
                }
            }
        }

        /**
         * Passes the show id and image hash to onShowClick; returning true marks the menu click as
         * handled.
         */
        private fun onMenuPrimaryClick(item: NewCommentItem.EpisodeNewCommentItem, menuItem: MenuItem): Boolean {
            listener.onShowClick(item.show.id, item.show.imageHash)
            return true
        }

        private fun onMenuAllCommentsClick(item: NewCommentItem.EpisodeNewCommentItem, menuItem: MenuItem): Boolean {
            // Returns true even when the id is null and nothing was opened.
            item.episode.id?.let { listener.onEpisodeClick(it) }
            return true
        }

    }
}
