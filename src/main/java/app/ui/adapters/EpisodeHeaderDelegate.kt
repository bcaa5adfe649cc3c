/*
 * Renders an episode's header row in a delegate-based list: the delegate claims EpisodeHeaderItem
 * entries and inflates item_episode_header, and the nested view holder fills the title, show
 * cover, watch checkbox, the user's rating bar and the drarerio rating block. User actions never
 * change the item directly; each is forwarded through EpisodeHeaderListener so the owner can
 * update the data and rebind. The visibility of the checkbox, rating bar and rating block depends
 * on the item's isIgnored and isWatchable flags, so a rebind with new flags shows or hides them
 * again.
 */
package app.ui.adapters

import app.ui.model.ListItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.comment.tree.formatRating
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatCount
import app.ui.fragment.formatWithSpaces
import app.ui.model.EpisodeHeaderItem
import app.ui.model.UiItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemEpisodeHeaderBinding
import ru.drarerio.app.ui.custom.views.RatingView

class EpisodeHeaderDelegate(
    private val imageLoader: ImageLoader,
    private val listener: EpisodeHeaderListener
) : ItemDelegate() {

    /**
     * Callbacks the host implements; the view holder only reports intents, such as the new watched
     * value or the picked rating.
     */
    interface EpisodeHeaderListener {
        fun onShowClicked(showId: Int, showImageHash: String?)
        fun onVotesClicked(anchor: View, countOfVotes: Int)
        fun onRatingSelected(rating: Int)
        fun onWatchedChanged(isWatched: Boolean)
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<EpisodeHeaderItem> =
        EpisodeHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_episode_header, parent, false),
            imageLoader,
            listener
        )

    override fun isForType(item: ListItem) = item is EpisodeHeaderItem

    class EpisodeHeaderViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: EpisodeHeaderListener
    ) : BaseViewHolder<EpisodeHeaderItem>(itemView) {

        private val binding by viewBinding(ItemEpisodeHeaderBinding::bind)

        /**
         * Every click listener is set again on each bind, so a recycled holder's taps always refer
         * to the item bound last.
         */
        override fun onBind(item: EpisodeHeaderItem) {
            with(binding) {
                firstText.text = item.episodeTitle
                cover.setStatus(item.showStatus)
                cover.loadImage(imageLoader, ImageCategory.SHOWS, ImageSize.SIZE_FIT_960_NORMAL, item.showImageHash,
                    item.showBlurHash)
                fifthText.text = if (item.displayOriginalTitles) item.showTitleOriginal else item.showTitle
                tvWillNotWatch.isVisible = item.isIgnored
                // The checkbox appears only for watchable episodes that aren't ignored; ignored
                // episodes show tvWillNotWatch instead.
                cbChangeEpisodeState.isVisible = !item.isIgnored && item.isWatchable
                cbChangeEpisodeState.setState(item.watchState, false)
                cbChangeEpisodeState.setOnClickListener { onCheckClick(item) }
                infoLayout.setOnClickListener { onShowTitleClick(item) }

                bindRating(item)
                bindDrarerioRating(item.drarerioRating, item.drarerioRatingVotersCount, item.isWatchable)
                bindRatingView()
            }
        }

        /**
         * Taps are dropped while the state is loading, so repeated taps during a pending change
         * send no extra toggles; otherwise it asks for the opposite of the current checked value.
         */
        private fun onCheckClick(item: EpisodeHeaderItem) {
            if (!item.watchState.isLoading) {
                listener.onWatchedChanged(!item.watchState.isChecked)
            }
        }

        private fun onShowTitleClick(item: EpisodeHeaderItem) {
            listener.onShowClicked(item.showId, item.showImageHash)
        }

        private fun bindDrarerioRating(
            drarerioRating: Float,
            drarerioRatingVotersCount: Int,
            isCheckableEpisode: Boolean
        ) {
            // Episodes that can't be checked hide the whole block and its divider, then return
            // early without touching the texts or listeners.
            if (!isCheckableEpisode) {
                binding.containerDrarerioRating.isGone = true
                binding.divider2.isGone = true
                return
            }

            // Both a positive score and at least one voter are needed; for example, a rating of
            // 4.2 with 0 voters counts as no rating.
            val hasRating = drarerioRating > 0 && drarerioRatingVotersCount > 0
            if (hasRating) {
                binding.tvDrarerioRating.text = formatRating(drarerioRating, false)
                binding.tvDrarerioRatingCountOfPeople.text =
                    drarerioRatingVotersCount.formatCount(withDelimiter = true)
            }

            // isInvisible keeps the views' layout space, unlike isGone, so the block keeps its
            // size either way; without a rating the old texts aren't cleared, only hidden.
            binding.tvDrarerioRating.isInvisible = !hasRating
            binding.tvDrarerioRatingCountOfPeople.isInvisible = !hasRating
            binding.tvLabelDrarerioRating.isInvisible = !hasRating

            // The rating text and its label share one handler. The popup is always anchored to
            // tvDrarerioRating.
            val onLabelClickListener = View.OnClickListener { onRatingLabelClick(drarerioRatingVotersCount) }
            binding.tvDrarerioRating.setOnClickListener(onLabelClickListener)
            binding.tvLabelDrarerioRating.setOnClickListener(onLabelClickListener)

            // Shown explicitly because an earlier bind of this recycled holder may have hidden
            // them through the early return.
            binding.divider2.isVisible = true
            binding.containerDrarerioRating.isVisible = true
        }

        private fun onRatingLabelClick(countOfVotes: Int) {
            listener.onVotesClicked(binding.tvDrarerioRating, countOfVotes)
        }

        /**
         * Sets mviEnabled and replaces the rating bar's listener on each bind.
         */
        private fun bindRatingView() {
            binding.ratingView.run {
                mviEnabled = true
                listener = object : RatingView.RatingListener {

                    override fun onRatingChanged(
                        ratingView: RatingView,
                        rating: Float,
                        fromUser: Boolean,
                        isUiStateUpdated: Boolean
                    ) {
                        // Only changes flagged fromUser are forwarded, and the value is truncated
                        // toward zero, so 3.7 becomes 3.
                        if (fromUser) {
                            // The qualified this@ is required because inside run, a bare listener
                            // would resolve to the RatingView's own listener property.
                            this@EpisodeHeaderViewHolder.listener.onRatingSelected(rating.toInt())
                        }
                    }

                }
            }
        }

        private fun bindRating(item: EpisodeHeaderItem) {
            // A null userRating is shown as 0.
            binding.ratingView.isVisible = item.isWatchable && !item.isIgnored
            binding.ratingView.setRating(item.userRating ?: 0)
        }

    }
}
