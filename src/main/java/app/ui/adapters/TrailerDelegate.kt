/*
 * Inflates a fixed-size trailer card for each UiYouTubeVideoInfo row, shows its title and
 * thumbnail through the injected ImageLoader, and passes the video's iframe HTML to the click
 * callback when the card is tapped.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.UiYouTubeVideoInfo
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemTvShowTrailerBinding
import kotlin.math.roundToInt

class TrailerDelegate(
    private val imageLoader: ImageLoader,
    private val trailerWidth: Int,
    private val onClickListener: (String) -> Unit
) : ItemDelegate() {

    override fun isForType(listItem: ListItem): Boolean =
        listItem is UiYouTubeVideoInfo

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UiYouTubeVideoInfo> =
        TrailerViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_show_trailer, parent, false)
                .apply {
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    lp.width = trailerWidth
                    // Height is 9/16 of the width for a 16:9 frame, so a trailerWidth of 320 gives
                    // 180; it is set once at creation, so recycled holders keep it.
                    lp.height = (trailerWidth * 0.5625).roundToInt()
                    layoutParams = lp
                },
            imageLoader = imageLoader,
            onClickListener = onClickListener
        )

    class TrailerViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onClickListener: (String) -> Unit
    ) : BaseViewHolder<UiYouTubeVideoInfo>(itemView) {

        private val binding by viewBinding(ItemTvShowTrailerBinding::bind)

        override fun onBind(listItem: UiYouTubeVideoInfo) {
            binding.title.text = listItem.title
            imageLoader.loadOrClear(binding.ivVideoThumbnail, listItem.thumbnailUrl, false, false)
            // The listener is replaced on each bind, so a recycled card reports its current item.
            binding.root.setOnClickListener { onTrailerClick(listItem, it) }
        }

        private fun onTrailerClick(listItem: UiYouTubeVideoInfo, view: View) {
            // Only the iframe HTML is passed on, not the thumbnail URL, and a null value makes the
            // tap do nothing.
            listItem.iframeHtml?.let(onClickListener)
        }
    }
}
