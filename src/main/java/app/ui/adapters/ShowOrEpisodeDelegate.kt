/*
 * Shows the most-commented episode from an EpisodeSummary: a label joining the short name and
 * title, the show title, the show status, the comment count and a cover image. The cover uses the
 * episode image when its hash has text and the show image otherwise, both at SIZE_FIT_960_NORMAL
 * with their matching blurhash. A tap passes the episode id to onEpisodeClicked. The delegate only
 * inflates item_show_or_episode_in_new and hands the loader and callback to each holder.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.EpisodeSummary
import app.ui.model.ListItem
import app.util.hasText
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowOrEpisodeInNewBinding

class ShowOrEpisodeDelegate(
    private val imageLoader: ImageLoader,
    private val onEpisodeClicked: (episodeId: Int) -> Unit
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is EpisodeSummary
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<EpisodeSummary> {
        val inflater = LayoutInflater.from(parent.context)
        return ShowOrEpisodeViewHolder(
            inflater.inflate(
                R.layout.item_show_or_episode_in_new,
                parent,
                false
            ), imageLoader, onEpisodeClicked
        )
    }

    class ShowOrEpisodeViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onEpisodeClicked: (episodeId: Int) -> Unit
    ) :
        BaseViewHolder<EpisodeSummary>(itemView) {

        private val binding: ItemShowOrEpisodeInNewBinding by viewBinding(ItemShowOrEpisodeInNewBinding::bind)

        /**
         * The lint suppression covers the label built by string templating; for example, short
         * name "S1E2" and title "Pilot" produce "S1E2 – Pilot".
         */
        @SuppressLint("SetTextI18n")
        override fun onBind(item: EpisodeSummary) {
            val ep = item.uiMostCommentedEpisode
            binding.textLabel.text = "${ep.episodeShortName} – ${ep.episodeTitle}"
            // textDate holds the show title and textTitle holds the comment count, so these views
            // are filled by position, not by what their names say.
            binding.textDate.text = ep.showTitle
            with(binding.statusFirst) {
                setStatus(ep.showStatus)
            }
            // toString is needed because setText with a raw Int would be read as a string resource
            // id.
            binding.textTitle.text = ep.countOfComments.toString()

            // Prefer the episode image, fall back to the show image
            if (ep.episodeImageHash.hasText()) {
                imageLoader.loadImage(
                    view = binding.ivCover,
                    type = ImageCategory.EPISODES,
                    size = ImageSize.SIZE_FIT_960_NORMAL,
                    hashOrUrl = ep.episodeImageHash,
                    isHash = true,
                    blurhash = ep.episodeBlurHash,
                )
            } else if (ep.showImageHash.hasText()) {
                // Reached only when the episode hash has no text; if neither hash has text, no
                // image load is requested on this bind.
                imageLoader.loadImage(
                    view = binding.ivCover,
                    type = ImageCategory.SHOWS,
                    size = ImageSize.SIZE_FIT_960_NORMAL,
                    hashOrUrl = ep.showImageHash,
                    isHash = true,
                    blurhash = ep.showBlurHash,
                )
            }
            // The click reports the episodeId of the ep captured at bind time, which is the item
            // this holder last bound.
            binding.root.setOnClickListener {
                onEpisodeClicked(ep.episodeId)
            }
        }
    }

}
