/*
 * Binds the shows listed in a profile: the delegate claims SimpleProfileShow items, and its holder
 * fills a cover with status, the title, rating and episode progress, then forwards taps to
 * ShowClickListener with the show id and image hash.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.listeners.ShowClickListener
import app.ui.model.ListItem
import app.ui.model.SimpleProfileShow
import com.bumptech.glide.util.ViewPreloadSizeProvider
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowInProfileBinding

internal class ProfileShowAdapterDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,

    private val listener: ShowClickListener,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun isForType(item: ListItem): Boolean = item is SimpleProfileShow

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<SimpleProfileShow> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_show_in_profile, parent, false)

        return ProfileShowViewHolder(itemView, imageLoader, listener)
    }

    class ProfileShowViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,

        private val listener: ShowClickListener,
    ) : ItemViewHolder<SimpleProfileShow>(itemView) {

        private val binding by viewBinding(ItemShowInProfileBinding::bind)

        /**
         * The cover's image view, not the row, is exposed as the holder's root view.
         */
        override val rootView: View
            get() = binding.cover.imageView

        override fun onBind(item: SimpleProfileShow) = with(binding) {
            root.setOnClickListener { onItemClick(item, it) }

            cover.setStatus(item.showStatus)
            // Covers always load from the SHOWS category at the fixed SIZE_FIT_960_NORMAL size,
            // whatever the item.
            cover.loadImage(
                imageLoader,
                ImageCategory.SHOWS,
                ImageSize.SIZE_FIT_960_NORMAL,
                item.imageHash,
                item.blurHash
            )

            // The view named status carries the show title, original or localized per
            // displayOriginalTitles.
            status.text = if (item.displayOriginalTitles) {
                item.titleOriginal
            } else {
                item.title
            }
            rating.setRating(item.rating)

            // max is set before progress because ProgressBar clamps progress to the current max:
            // on a recycled row with max 5, setting progress 8 first would store 5, and raising
            // max to 12 afterwards would leave it at 5.
            progress.max = item.totalEpisodes
            progress.progress = item.watchedEpisodes

            // genre shows the watched count and title the total count, so 4 of 10 episodes reads
            // as 4 and 10 beside a 40% bar.
            genre.text = item.watchedEpisodes.toString()
            title.text = item.totalEpisodes.toString()
        }

        private fun onItemClick(item: SimpleProfileShow, view: View) {
            listener.onShowClick(item.showId, item.imageHash)
        }

    }
}
