/*
 * Shows a PopularShow as a card with a title, rating, watcher count, status and cover image. The
 * delegate claims PopularShow items and inflates one shared show-or-episode layout. Each holder
 * resolves its colours once when it is built. On every bind it fills the card from the item's
 * ApiShowSummary and wires a tap that reports the show's id and first image entry.
 */
package app.ui.adapters

import ui.comments.bindRating
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatCount
import app.ui.fragment.formatWithSpaces
import app.ui.model.ListItem
import app.ui.model.PopularShow
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.databinding.ItemShowOrEpisodeInNewBinding

/**
 * useDayColors is fixed for each delegate and copied into every holder, so all its rows use the
 * same colour mode.
 */
class ShowAdapterDelegate(
    private val imageLoader: ImageLoader,
    private val onShowClicked: (showId: Int, coverUrl: String?) -> Unit,
    private val onAddShowClicked: ((showId: Int) -> Unit)? = null,
    private val useDayColors: Boolean = false,
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is PopularShow
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<PopularShow> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_show_or_episode_in_new, parent, false)
        return ShowViewHolder(view, imageLoader, onShowClicked, onAddShowClicked, useDayColors)
    }

    class ShowViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onShowClicked: (showId: Int, coverUrl: String?) -> Unit,
        private val onAddShowClicked: ((showId: Int) -> Unit)?,
        private val useDayColors: Boolean,
    ) : BaseViewHolder<PopularShow>(itemView) {

        private val binding by viewBinding(ItemShowOrEpisodeInNewBinding::bind)

        /**
         * Day colours are looked up once per holder and stay null when day colours are off.
         */
        private val titleDayColor =
            if (useDayColors) ContextCompat.getColor(itemView.context, R.color.titleTextDay) else null
        private val subHeaderDayColor =
            if (useDayColors) ContextCompat.getColor(itemView.context, R.color.titleTextLight) else null

        private val primaryColor = ContextCompat.getColor(itemView.context, R.color.my_light_primary)
        private val primaryTint = ColorStateList.valueOf(primaryColor)
        private val secondaryColor =
            ContextCompat.getColor(itemView.context, R.color.wp_calendar_text)
        private val secondaryTint = ColorStateList.valueOf(secondaryColor)

        override fun onBind(item: PopularShow) {
            // Text colours are set only in day mode. Otherwise the layout's own colours stay, and
            // since the mode never changes for a holder, recycling cannot mix the two.
            if (useDayColors) {
                val titleDayColor = this.titleDayColor
                val subHeaderDayColor = this.subHeaderDayColor
                if (titleDayColor != null && subHeaderDayColor != null) {
                    binding.textDate.setTextColor(titleDayColor)
                    binding.tvSubHeader.setTextColor(subHeaderDayColor)
                }
            }

            val rating = item.show.rating

            bindRating(rating, binding.cvRating, false)

            with(binding) {
                // This layout's title and subtitle views are hidden for shows, and the show title
                // goes into textDate instead.
                textSubtitle.isVisible = false
                textTitle.isVisible = false

                with(item.show) {
                    textDate.text = title

                    // A null or zero watcher count hides the subheader, and it is shown again for
                    // positive counts because rows are recycled.
                    if (watching != null && watching > 0) {

                        tvSubHeader.isVisible = true

                        // Counts of 1000 or more pass 2000 as the plural quantity. For example,
                        // 1500 watchers picks the quantity-2000 form with formatCount's text,
                        // while 5 watchers picks the form for 5.
                        val countText = watching.formatCount(true)
                        // counts of 1000 and more use a fixed plural quantity
                        tvSubHeader.text =
                            itemView.context.resources.getQuantityString(
                                R.plurals.show_watching_count,
                                if (watching < 1000) watching else 2000,
                                countText
                            )
                    } else {
                        tvSubHeader.isVisible = false
                    }

                    // A missing status passes null to setStatus.
                    statusFirst.setStatus(status?.toUiShowStatus())

                    with(ivCover) {
                        // The first image entry is loaded as a hash, with the blurhash as
                        // placeholder data. A show with no images passes null.
                        imageLoader.loadImage(
                            view = this,
                            type = ImageCategory.SHOWS,
                            size = ImageSize.SIZE_FIT_960_NORMAL,
                            hashOrUrl = images?.getOrNull(0),
                            isHash = true,
                            blurhash = imageInfo?.blurhash,
                        )
                    }

                    root.setOnClickListener { v -> onItemClick(this, v) }
                }

            }
        }

        private fun onItemClick(show: ApiShowSummary, v: View?) {
            // A tap does nothing when the show has no id. Otherwise it reports the id and the
            // first image entry, which is the same value loaded as the cover.
            show.id?.let { onShowClicked(it, show.images?.firstOrNull()) }
        }
    }
}
