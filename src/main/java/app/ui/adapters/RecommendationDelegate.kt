/*
 * Shows recommended shows as cards with a cover, a match percentage, title, status, rating and a
 * line about who is watching. isForType claims RecommendationItem entries, and createViewHolder
 * inflates the card layout. It passes the delegate's ImageLoader and ShowRouter into each holder.
 * The holder loads the cover through the ImageLoader and sends card taps and reject taps to the
 * ShowRouter. On a reject tap it also swaps the reject button for a progress bar until the next
 * bind.
 */
package app.ui.adapters

import ui.comments.bindRating
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.router.ShowRouter
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatCount
import app.ui.model.ListItem
import app.ui.model.RecommendationItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemRecommendationShowBinding

class RecommendationDelegate(
    private val imageLoader: ImageLoader,
    private val listener: ShowRouter,
) : ItemDelegate() {
    override fun isForType(item: ListItem): Boolean = item is RecommendationItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<RecommendationItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommendation_show, parent, false)
        return RecommendationViewHolder(view, imageLoader, listener)
    }

    class RecommendationViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: ShowRouter,
    ) : BaseViewHolder<RecommendationItem>(itemView) {
        private val binding by viewBinding(ItemRecommendationShowBinding::bind)

        @SuppressLint("SetTextI18n")
        override fun onBind(item: RecommendationItem) {
            val show = item.show
            with(binding) {
                // The progress bar is hidden and the reject button shown again first, because a
                // recycled holder may still show the state from a reject tap on another show.
                pbRejecting.isVisible = false
                btnReject.visibility = View.VISIBLE

                // The first image entry is passed as a hash. It is null when the list is null or
                // empty, and the blurhash goes along with it.
                imageLoader.loadImage(
                    view = ivCover,
                    type = ImageCategory.SHOWS,
                    size = ImageSize.SIZE_FIT_960_NORMAL,
                    hashOrUrl = show.show.images
                        ?.getOrNull(0),
                    isHash = true,
                    blurhash = show.show.imageInfo?.blurhash,
                )

                // A null friends count counts as 0, so the friend icon, divider and count are all
                // hidden.
                val activeFriends = show.friendsWatching ?: 0
                val hasFriends = activeFriends > 0

                thirdText.text = "${show.percent}%"

                // Visibility
                ivFriends.isVisible = hasFriends
                friendsDivider.isVisible = hasFriends
                tvFriendsCount.isVisible = hasFriends

                // Text content
                tvFriendsCount.text = activeFriends.toString()
                fifthText.text = show.show.title
                statusView.setStatus(show.show.status?.toUiShowStatus())

                bindRating(show.show.rating, cvRating, false)

                // Watching / Friends watching text
                val watching = show.show.watching
                // The total watching count wins over friends. The friends line is used only when
                // the total is null or 0 and at least one friend is watching. With neither, the
                // line is hidden.
                when {
                    watching != null && watching > 0 -> {
                        tvCountOfWatchingFriends.isVisible = true
                        tvCountOfWatchingFriends.text =
                            itemView.context.resources.getQuantityString(
                                R.plurals.show_watching_template,
                                if (watching < 1000) watching else 2000,
                                watching.formatCount(true),
                            )
                    }

                    hasFriends -> {
                        tvCountOfWatchingFriends.isVisible = true
                        tvCountOfWatchingFriends.text =
                            itemView.context.resources.getQuantityString(
                                R.plurals.friends_watching_template,
                                activeFriends,
                                activeFriends,
                            )
                    }

                    else -> {
                        tvCountOfWatchingFriends.isVisible = false
                    }
                }

                // Click listeners
                root.setOnClickListener {
                    // Taps on a show without an id are ignored. The first image, or null, goes
                    // with the id.
                    show.show.id?.let { listener.onShowClick(it, show.show.images?.firstOrNull()) }
                }
                btnReject.setOnClickListener {
                    // A reject on a show with an id calls openShow and shows the progress bar in
                    // place of the button. Nothing here resets this state; only the next onBind
                    // does.
                    show.show.id?.let { showId ->
                        listener.openShow(showId)
                        pbRejecting.isVisible = true
                        btnReject.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }
}
