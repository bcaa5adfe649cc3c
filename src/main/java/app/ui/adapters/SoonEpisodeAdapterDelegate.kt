/*
 * Binds an upcoming-episode calendar row: show title, preformatted air date, episode name, cover
 * with show status and a relative air-time label. A tap on the row opens the episode, and a tap on
 * the cover or the date opens the show. The delegate builds on PreloadSizedDelegate with a Glide
 * ViewPreloadSizeProvider. The holder exposes the cover's image view as its rootView.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.model.EpisodeInCalendarItem
import app.ui.model.ListItem
import app.util.describeDistanceFromNow
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSoonEpisodeBinding

class SoonEpisodeAdapterDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val onEpisodeClicked: (id: Int) -> Unit,
    private val onShowClicked: (showId: Int, imageHash: String?) -> Unit
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    private class SoonEpisodeViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onShowClicked: (showId: Int, imageHash: String?) -> Unit,
        private val onEpisodeClicked: (id: Int) -> Unit
    ) : ItemViewHolder<EpisodeInCalendarItem>(itemView) {

        private val binding by viewBinding(ItemSoonEpisodeBinding::bind)

        override fun onBind(item: EpisodeInCalendarItem) {
            // The item's own flag chooses between the original and the localized show title.
            binding.textInfo.text =
                if (item.displayOriginalTitles)
                    item.showTitleOriginal
                else
                    item.showTitle

            binding.textDate.text = item.airDateString
            // For example, shortName "S01E02" with title "Pilot" gives "S01E02 — Pilot"; a blank
            // title leaves just "S01E02".
            binding.textSubtitle.text = buildString {
                append(item.shortName)
                if (item.title.isNotBlank()) {
                    append(" — ")
                    append(item.title)
                }
            }
            binding.cover.setStatus(item.showStatus)
            binding.cover.loadImage(
                imageLoader,
                item.imageType,
                item.imageSize,
                item.showImageHash,
                item.showBlurHash
            )

            // The cover and the date share one show callback that passes the show id and image
            // hash, separate from the episode callback on the whole row.
            binding.root.setOnClickListener { onEpisodeClicked.invoke(item.id) }
            binding.cover.setOnClickListener { onShowClicked.invoke(item.showId, item.showImageHash) }
            binding.textDate.setOnClickListener { onShowClicked.invoke(item.showId, item.showImageHash) }

            // textTitle holds the air date's distance from now, while textDate keeps the
            // preformatted airDateString.
            binding.textTitle.text = item.airDate.describeDistanceFromNow(itemView.context, true)
        }

        override val rootView: View get() = binding.cover.imageView
    }

    override fun isForType(item: ListItem): Boolean = item is EpisodeInCalendarItem
    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<EpisodeInCalendarItem> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_soon_episode, parent, false)
        // The holder takes onShowClicked before onEpisodeClicked, the reverse of the delegate's
        // constructor; their lambda types differ, so swapping them would not compile.
        return SoonEpisodeViewHolder(itemView, imageLoader, onShowClicked, onEpisodeClicked)
    }
}
