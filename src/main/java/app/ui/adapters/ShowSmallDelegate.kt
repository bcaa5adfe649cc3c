/*
 * Shows a compact show cell with a cover, title, rating, watch-status icon and an optional drag
 * handle. The delegate claims ShowSmallItem items and builds a ShowSmallViewHolder. When a drag
 * callback is supplied, it hooks a long press on the handle to that callback. Full binds and
 * payload binds share one routine that rebinds every view; the payloads decide only whether the
 * watch-status icon changes at once or through a 150 ms scale animation.
 */
package app.ui.adapters

import ui.comments.getWatchStatusIcon
import ui.comments.bindRating
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import app.ui.base.ItemViewHolder
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.PreloadSizedDelegate
import app.model.ShowWatchStatus
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.content.ImageCategory
import app.content.ImageLoader
import app.ui.model.ListItem
import app.ui.model.ShowSmallItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowSmallBinding
import ru.drarerio.app.ui.custom.cells.CoverCell
import app.ui.listeners.ShowClickListener

class ShowSmallDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: ShowClickListener,
    private val dragListener: ((viewHolder: ShowSmallViewHolder) -> Unit)?,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    /**
     * Returning true marks the long press as consumed.
     */
    private fun onDragStart(viewHolder: ShowSmallViewHolder, view: View): Boolean {
        dragListener?.invoke(viewHolder)
        return true
    }

    override fun isForType(item: ListItem): Boolean {
        return item is ShowSmallItem
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<ShowSmallItem> {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_show_small, parent, false)
        val vh = ShowSmallViewHolder(rootView, imageLoader, listener)

        // The handle listener is set once per holder at creation, not on each bind, and passes the
        // holder itself so the callback acts on whichever item the holder shows at that time.
        return if (dragListener == null) {
            vh
        } else {
            vh.itemView.findViewById<ImageView>(R.id.ivDragHandle).setOnLongClickListener { v -> onDragStart(vh, v) }
            vh
        }
    }

    class ShowSmallViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: ShowClickListener,
    ) : ItemViewHolder<ShowSmallItem>(itemView) {

        private val binding by viewBinding(ItemShowSmallBinding::bind)


        override fun onBind(item: ShowSmallItem) {
            bindItem(item, null)
        }

        override fun onBindWithPayloads(item: ShowSmallItem, payloads: List<Any?>) {
            bindItem(item, payloads)
        }

        private fun bindItem(
            item: ShowSmallItem,
            payloads: List<Any?>?,
        ) {
            // Listeners are set on each bind because holders are recycled; the long-click branch
            // clears the listener so a recycled cell drops a handler left by an earlier item.
            binding.root.setOnClickListener { v -> onItemClick(item, v) }

            if (item.isLongClickAvailable) {
                binding.root.setOnLongClickListener { v -> onItemLongClick(item, v) }
            } else {
                binding.root.setOnLongClickListener(null)
            }

            binding.cover.setStatus(item.show.status)
            binding.cover.loadImage(
                imageLoader = imageLoader,
                type = ImageCategory.SHOWS,
                imageSize = CoverCell.Size.M.imageSize,
                imageHash = item.show.imageHash,
                blurHash = item.show.blurHash,
            )
            binding.textSubtitle.text = item.show.title
            bindRating(item.show.rating, binding.cvRating, isPersonalRating = false)
            updateWatchStatus(item.show.watchStatus, payloads)

            binding.ivDragHandle.isVisible = item.isDragAvailable

            // Every dimmable view is set on each bind, so a recycled cell that showed a deleting
            // item returns to full opacity.
            val alpha = if (item.isDeleting) {
                0.5f
            } else {
                1.0f
            }

            binding.textSubtitle.alpha = alpha
            binding.cover.alpha = alpha
            binding.ivWatchStatus.alpha = alpha
            binding.cvRating.alpha = alpha
            binding.ivDragHandle.alpha = alpha
        }

        private fun onItemClick(item: ShowSmallItem, view: View) {
            listener.onShowClick(item.show.id, item.show.imageHash)
        }

        private fun onItemLongClick(item: ShowSmallItem, view: View): Boolean {
            listener.onShowLongClick(item.show.id)
            return true
        }

        // The icon change is animated only when the watch status payload arrives
        private fun updateWatchStatus(
            newUserWatchStatus: ShowWatchStatus?,
            payloads: List<Any?>?
        ) {
            val watchStatus = binding.ivWatchStatus

            // Branch order matters: a null status hides the icon before payloads are checked, and
            // the payload branch runs before the plain NOT_WATCHING check so that a change to
            // NOT_WATCHING can animate out.
            when {
                newUserWatchStatus == null -> {
                    watchStatus.isVisible = false
                }

                getPayload<String>(payloads, "PAYLOAD_TV_SHOW_WATCH_STATUS") != null -> {
                    // A visible icon first shrinks to zero height, then updateWatchStatusAnimated
                    // swaps or hides it. A hidden icon grows from zero only when the new status is
                    // not NOT_WATCHING; otherwise it stays hidden.
                    if (watchStatus.isVisible) {
                        watchStatus
                            .animate()
                            .scaleY(0.0f)
                            .setDuration(150L)
                            .withEndAction {
                                updateWatchStatusAnimated(
                                    status = newUserWatchStatus,
                                    binding = binding
                                )
                            }
                            .start()
                    } else if (newUserWatchStatus != ShowWatchStatus.NOT_WATCHING) {
                        watchStatus.isVisible = true
                        watchStatus.scaleY = 0.0f

                        // If no icon exists for the status, the view keeps the image it held
                        // before.
                        val watchStatusIcon = getWatchStatusIcon(newUserWatchStatus)
                        if (watchStatusIcon != null) {
                            watchStatus.setImageResource(watchStatusIcon)
                        }

                        watchStatus
                            .animate()
                            .scaleY(1.0f)
                            .setDuration(150L)
                            .start()
                    }
                }

                newUserWatchStatus == ShowWatchStatus.NOT_WATCHING -> {
                    watchStatus.isVisible = false
                }

                else -> {
                    // scaleY is reset to 1 because an earlier animation on this recycled view may
                    // have left it at 0.
                    watchStatus.isVisible = true
                    watchStatus.scaleY = 1.0f
                    val watchStatusIcon = getWatchStatusIcon(newUserWatchStatus)
                    if (watchStatusIcon != null) {
                        watchStatus.setImageResource(watchStatusIcon)
                    }
                }
            }
        }

        /**
         * Runs as the end action of the shrink, so the view is at scale 0 here; NOT_WATCHING hides
         * the view and leaves it at 0 until a later bind resets the scale.
         */
        private fun updateWatchStatusAnimated(
            status: ShowWatchStatus,
            binding: ItemShowSmallBinding,
        ) {
            if (status != ShowWatchStatus.NOT_WATCHING) {
                val watchStatusIcon = getWatchStatusIcon(status)
                if (watchStatusIcon != null) {
                    binding.ivWatchStatus.setImageResource(watchStatusIcon)
                }

                binding.ivWatchStatus
                    .animate()
                    .scaleY(1.0f)
                    .setDuration(150L)
                    .start()
            } else {
                binding.ivWatchStatus.isVisible = false
            }
        }

        /**
         * The cover cell's inner image view serves as rootView for the base ItemViewHolder.
         */
        override val rootView: View
            get() = binding.cover.imageView
    }
}
