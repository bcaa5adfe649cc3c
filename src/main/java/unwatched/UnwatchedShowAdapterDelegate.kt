/*
 * Renders a show row in the unwatched list. The delegate matches every UnwatchedShowItem and
 * builds holders that share its ImageLoader and ReleasedFragment.ItemListener. Its preload size
 * provider goes to the PreloadSizedDelegate base. Full binds and payload binds both go through
 * bindItem, which refreshes text, status and arrow each time. The cover image is reloaded only
 * when the image-change flag allows it. A tap on the row asks the listener to hide the show, and a
 * tap on the cover opens its details.
 */
package unwatched

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.model.ListItem
import app.ui.model.ShowSummary
import app.ui.model.UnwatchedShowItem
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemUnwatchedShowBinding
import ru.drarerio.app.ui.navigation.unwatched.ReleasedFragment

class UnwatchedShowAdapterDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader : ImageLoader,
    private val listener: ReleasedFragment.ItemListener,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    class UnwatchedShowViewHolder(
        view: View,
        private val imageLoader : ImageLoader,
        private val listener: ReleasedFragment.ItemListener,
    ) : ItemViewHolder<UnwatchedShowItem>(view) {

        /**
         * The binding is resolved lazily from the holder's itemView.
         */
        private val binding: ItemUnwatchedShowBinding by LazyViewBindingProperty { viewHolder: RecyclerView.ViewHolder -> ItemUnwatchedShowBinding.bind(viewHolder.itemView) }

        override fun onBind(item: UnwatchedShowItem) {
            bindItem(item, null)
        }

        override fun onBindWithPayloads(item: UnwatchedShowItem, payloads: List<Any?>) {
            bindItem(item, payloads)
        }

        private fun bindItem(item: UnwatchedShowItem, payloads: List<Any?>?) {
            // When getPayloadBoolean gives null for this key, the image is treated as changed.
            // onBind passes null payloads to this same lookup.
            val isImageChanged = getPayloadBoolean(payloads, "PAYLOAD_UNWATCHED_SHOW_IS_IMAGE_CHANGED") ?: true
            binding.layout.setOnClickListener { onPosterClick(item, it) }
            binding.cover.setOnClickListener { onDetailsClick(item.show, it) }
            //если это простой репайнт - перегружать картинку не надо. но если генерится событие об изменении картинки - надо перегрузить картинку
            binding.cover.setStatus(item.show.status)
            // The status above is set on every bind; only the image load is gated. When the flag
            // is false, the previously loaded cover stays on screen.
            if (isImageChanged) {
                binding.cover.loadImage(imageLoader, item.sourceType, item.coverType, item.showTitle, item.coverUrl)
            }
            // The arrow points up for an expanded item and down for a collapsed one.
            binding.image.setImageResource(if (item.isExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
            with(item.show) {
                // The item's displayOriginalTitles flag chooses between the show's original title
                // and its regular title.
                binding.subtitle.text = if (item.displayOriginalTitles) {
                    titleOriginal
                } else {
                    title
                }
                setUnwatchedCountText(binding.root, item.unwatchedEpisodesCount)
            }
            // The card view is hidden on every bind, whatever the item's state.
            binding.card.isGone = true
        }

        /**
         * The base class is given the cover's inner image view, not the inflated row.
         */
        override val rootView: View
            get() = binding.cover.imageView

        private fun setUnwatchedCountText(
            itemView: View,
            countUnwatchedEpisodes: Int,
        ) {
            // getQuantityString picks the plural form for the count and inserts that same count.
            // For example, 3 unwatched episodes selects the form for 3, with 3 substituted. The
            // resources come from the passed view, which here is binding.root.
            binding.title.text = java.lang.String
                .format(
                    itemView.resources.getQuantityString(
                        R.plurals.number_new_episodes,
                        countUnwatchedEpisodes, countUnwatchedEpisodes
                    )
                )
        }

        private fun onDetailsClick(
            item: ShowSummary,
            view: View,
        ) {
            // Only the show's id and image hash are forwarded.
            listener.onShowDetails(item.id, item.imageHash)
        }

        private fun onPosterClick(
            item: UnwatchedShowItem,
            view: View,
        ) {
            // The whole UnwatchedShowItem is passed, not just its id.
            listener.onShowHide(item)
        }
    }

    override fun isForType(item: ListItem): Boolean {
        return item is UnwatchedShowItem
    }

    /**
     * Inflates the row layout without attaching it; RecyclerView adds the view itself.
     */
    public override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<UnwatchedShowItem> {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_unwatched_show, parent, false)
        return UnwatchedShowViewHolder(view, imageLoader, listener)
    }
}
