/*
 * Shows a profile's tracked shows with cover, title, rating and episode progress. The delegate
 * matches ProfileShowItem and passes the preload size provider to its base, which measures the
 * holder's root view, the cover image, for image preloading. Each bind fills the row from the
 * item's summary data. A tap on the row reports the show id and image hash to ShowClickListener.
 */
package app.ui.adapters

import app.ui.model.ListItem
import app.ui.base.ItemViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.ui.listeners.ShowClickListener
import app.ui.model.ProfileShowItem
import app.ui.model.UiItem
import app.ui.model.UiProfileShowSummary
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowInProfileBinding

class ShowInProfileDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: ShowClickListener,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {
    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<ProfileShowItem> {
        val inflater = LayoutInflater.from(parent.context)
        return ShowInProfileViewHolder(inflater.inflate(R.layout.item_show_in_profile, parent, false), imageLoader, listener)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is ProfileShowItem
    }

    class ShowInProfileViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: ShowClickListener,
    ) : ItemViewHolder<ProfileShowItem>(itemView) {
        private val binding by viewBinding(ItemShowInProfileBinding::bind)

        // The cover image is the view whose size is used for preloading.
        override val rootView: View
            get() = binding.cover.imageView

        override fun onBind(item: ProfileShowItem) {
            val data = item.data
            // The click handler is set again on each bind and captures the current summary, so a
            // recycled row reports the show it now displays.
            binding.getRoot().setOnClickListener { view: View -> onInfoClick(data, view) }
            binding.cover.setStatus(data.show.status)
            binding.cover.loadImage(imageLoader, item.mediaType, item.placeholder, item.imageHash, item.blurHash)
            // The original or the localized title is chosen per item, and the result goes into the
            // view bound as status.
            binding.status.text = if (item.displayOriginalTitles) data.show.titleOriginal else data.show.title
            binding.rating.setRating(data.rating)
            // Max is set before progress, so the progress is read against the current total. For
            // example, 10 total and 4 watched fill 40% of the bar.
            binding.progress.setMax(data.totalEpisodes)
            binding.progress.setProgress(data.watchedEpisodes)
            // The view bound as genre shows the watched count and the one bound as title shows the
            // total count, for example "4" and "10".
            binding.genre.setText(data.watchedEpisodes.toString())
            binding.title.setText(data.totalEpisodes.toString())
        }

        /**
         * The view argument is unused. Only the show id and image hash reach the listener.
         */
        private fun onInfoClick(showSummary: UiProfileShowSummary, view: View?) {
            listener.onShowClick(showSummary.show.id, showSummary.show.imageHash)
        }
    }
}
