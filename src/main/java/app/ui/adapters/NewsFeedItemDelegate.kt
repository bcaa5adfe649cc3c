/*
 * Binds a UiNewsItem to a news feed card with a cover image, pinned badge, comment counters,
 * title, author and foreword. The delegate claims UiNewsItem entries and inflates one holder per
 * row, handing its ImageLoader and NewsRouter to each holder. On every bind the holder first moves
 * the cover to suit the item's orientation, then sets counters and texts, starts the image load
 * and wires clicks to the router.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.model.ScreenOrientation
import app.router.NewsRouter
import app.ui.base.ItemViewHolder
import app.ui.fragment.dpToPxFloor
import app.ui.model.ListItem
import app.ui.model.UiNewsItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNewsFeedBinding

class NewsFeedItemDelegate(
    viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: NewsRouter
) : PreloadSizedDelegate(viewSizeProvider) {

    override fun isForType(item: ListItem) = item is UiNewsItem

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<out ListItem> =
        NewsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_news_feed,
                parent,
                false
            ), imageLoader, listener
        )

    class NewsViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: NewsRouter
    ) : ItemViewHolder<UiNewsItem>(itemView) {
        private val binding: ItemNewsFeedBinding by viewBinding(ItemNewsFeedBinding::bind)

        // The cover image, not the card root, is reported to the base class as this holder's root
        // view.
        override val rootView: View
            get() = binding.ivCover

        // The view named date carries the count of new comments, and any count of zero or less
        // hides it.
        private fun showCommentCount(commentsNew: Int) {
            if (commentsNew > 0) {
                binding.date.isVisible = true
                binding.date.text = commentsNew.toString()
            } else {
                binding.date.isGone = true
            }
        }

        // The click listener is cleared when there are no comments, so a recycled holder cannot
        // open the news of the item it showed before.
        private fun bindCommentBadge(item: UiNewsItem) {
            if (item.commentsTotal > 0) {
                binding.headerLayout.isVisible = true
                binding.subtitle.text = item.commentsTotal.toString()
                binding.headerLayout.setOnClickListener { onBadgeClick(item, it) }
            } else {
                binding.headerLayout.isGone = true
                binding.headerLayout.setOnClickListener(null)
            }
        }

        override fun onBind(item: UiNewsItem) {
            // The cover moves between the root row and the content column depending on orientation
            if (item.orientation == ScreenOrientation.LANDSCAPE) {
                binding.root.orientation = LinearLayout.HORIZONTAL
                binding.containerCover.also {
                    // After an earlier bind the cover may sit in either parent, so it is removed
                    // from both. addView would throw if the view still had a parent, and removing
                    // it from a ViewGroup that does not hold it changes nothing.
                    binding.root.removeView(it)
                    binding.contentLayout.removeView(it)
                    // Index 0 puts the cover before the content column in the horizontal row,
                    // sized 232 by 131 dp with no bottom margin.
                    binding.root.addView(it, 0)
                }.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    width = dpToPxFloor(232)
                    height = dpToPxFloor(131)
                    updateMarginsRelative(bottom = 0)
                }
            } else if (item.orientation == ScreenOrientation.PORTRAIT) {
                binding.root.orientation = LinearLayout.VERTICAL
                binding.containerCover.also {
                    binding.root.removeView(it)
                    binding.contentLayout.removeView(it)
                    // In portrait the cover goes third in the content column, full width and 240
                    // dp tall, with 8 dp below it.
                    binding.contentLayout.addView(it, 2)
                }.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = dpToPxFloor(240)
                    updateMarginsRelative(bottom = dpToPxFloor(8))
                }
            }

            bindCommentBadge(item)
            showCommentCount(item.commentsNew)
            binding.root.setOnClickListener { onItemClick(item, it) }

            imageLoader.loadImage(
                view = binding.ivCover,
                type = item.imageType,
                size = item.imageSize,
                hashOrUrl = item.imageHash,
                isHash = true,
                blurhash = item.blurHash,
            )

            TooltipCompat.setTooltipText(
                binding.cvBadge2,
                ContextCompat.getString(
                    binding.root.context,
                    R.string.pinned
                )
            )
            binding.cvBadge2.isVisible = item.isPinned
            // A tap on the pinned badge runs its long click, so a tap brings up the same pinned
            // tooltip as a long press.
            binding.cvBadge2.setOnClickListener { triggerLongClick(it) }

            binding.badge.text = item.title
            // The views named badge, author and title receive the item's title, its publication
            // text and the author anchor. A missing author leaves the title view empty.
            binding.author.text = item.publishedAt
            binding.title.text = item.author?.anchor.orEmpty()
            binding.title.requestLayout()

            binding.tvDescription.text = item.foreword
            binding.tvDescription.isVisible = item.foreword.isNotEmpty()
        }

        // A tap on the card opens the news content, while a tap on the comment badge goes through
        // openNews instead.
        private fun onItemClick(item: UiNewsItem, view: View) {
            listener.openNewsContent(item.id, item.alias)
        }

        private fun triggerLongClick(view: View) {
            view.performLongClick()
        }

        private fun onBadgeClick(item: UiNewsItem, view: View) {
            listener.openNews(item.id, item.alias)
        }
    }
}
