/*
 * Shows a favourite-episode row in a list. The delegate extends a preload-sized base that receives
 * a Glide ViewPreloadSizeProvider, claims UiListEpisode items and creates holders that share one
 * image loader and one FavoriteChangeListener. Each bind fills the episode title, the show title
 * and the episode short name, then loads the episode cover. It wires two taps: the whole row
 * reports onAdded and the button reports onRemoved.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.diff.PreloadSizedDelegate
import app.ui.favorites.FavoriteChangeListener
import app.ui.base.ItemViewHolder
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.ui.model.ListItem
import app.ui.model.UiListEpisode
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFavoriteEpisodeBinding

class FavoriteEpisodeAdapter(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: FavoriteChangeListener<UiListEpisode>,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is UiListEpisode
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<UiListEpisode> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite_episode, parent, false)
        return FavoriteEpisodeViewHolder(view, imageLoader, listener)
    }

    private class FavoriteEpisodeViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: FavoriteChangeListener<UiListEpisode>,
    ) : ItemViewHolder<UiListEpisode>(itemView) {

        /**
         * Hands the ItemViewHolder base the cover image view, not the whole row, as its rootView.
         */
        override val rootView: View
            get() = binding.ivCover

        private val binding: ItemFavoriteEpisodeBinding by viewBinding(ItemFavoriteEpisodeBinding::bind)

        override fun onBind(item: UiListEpisode) {
            with(binding) {
                secondText.text = item.episode.title
                thirdText.text = item.show.title
                firstText.text = item.episode.shortName
                // Loads the episode image by hash at SIZE_1920, with the blur hash as the
                // placeholder.
                imageLoader.loadImage(
                    view = ivCover,
                    type = ImageCategory.EPISODES,
                    size = ImageSize.SIZE_1920,
                    hashOrUrl = item.episode.imageHash,
                    isHash = true,
                    blurhash = item.episode.blurHash,
                    isPlaceholderEnabled = true,
                )
                // Both click handlers are replaced on every bind and capture the current item, so
                // a recycled holder never reports an earlier episode. A row tap goes to onAdded;
                // only the button goes to onRemoved.
                root.setOnClickListener {
                    listener.onAdded(item)
                }
                button.setOnClickListener {
                    listener.onRemoved(item)
                }
            }
        }
    }
}
