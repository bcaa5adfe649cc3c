/*
 * Binds a SearchShowItem to a search result row: a cover with status and rating, a season chip, a
 * viewer count, titles with the year, a country and genre line, and a watch status icon. The
 * delegate passes its ImageLoader, ShowClickListener and the two display flags to every holder it
 * creates. onBind derives each visible piece from the item and hides the views whose data is
 * missing. A tap on the row reports the show id and image hash to the listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.PreloadSizedDelegate
import app.model.ShowWatchStatus
import app.ui.base.ItemViewHolder
import app.ui.fragment.formatCount
import app.ui.fragment.formatWithSpaces
import app.ui.listeners.ShowClickListener
import app.ui.model.ListItem
import app.ui.model.SearchShowItem
import app.ui.model.ShowStatus
import ui.comments.bindRating
import ui.comments.getWatchStatusIcon
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowInSearchBinding

/**
 * showViews and showAudience together decide whether the viewer count appears, and showAudience
 * also switches its wording to the audience plurals.
 */
class ShowSearchItemDelegate(
    viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: ShowClickListener,
    private val showViews: Boolean = false,
    private val showAudience: Boolean = false
) : PreloadSizedDelegate(viewSizeProvider) {

    override fun isForType(item: ListItem) = item is SearchShowItem

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<SearchShowItem> =
        ShowViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_show_in_search, parent, false),
            imageLoader,
            listener,
            showViews,
            showAudience
        )

    private class ShowViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: ShowClickListener,
        private val showViews: Boolean,
        private val showAudience: Boolean
    ) : ItemViewHolder<SearchShowItem>(itemView) {
        private val binding: ItemShowInSearchBinding by viewBinding(ItemShowInSearchBinding::bind)

        override val rootView: View
            get() = binding.cover.imageView

        override fun onBind(item: SearchShowItem) {
            // A single season marks the show as a movie. The chip then reads the movie string in
            // the background color, and a NEW status is left off the cover.
            val isSingleSeason = item.show.totalSeasons == 1

            binding.cvSeason.isVisible = item.show.totalSeasons != null
            binding.tvSeason.text = if (isSingleSeason) {
                itemView.context.getString(R.string.movie)
            } else {
                // When totalSeasons is null the chip is hidden, so the 0 only fills the text of a
                // hidden view.
                itemView.context.getString(R.string.season_number, item.show.totalSeasons ?: 0)
            }
            binding.tvSeason.setTextColor(
                if (isSingleSeason)
                    ContextCompat.getColor(itemView.context, R.color.background)
                else
                    ContextCompat.getColor(itemView.context, R.color.secondary_text)
            )
            binding.tvSeason.invalidate()
            binding.tvSeason.requestLayout()

            binding.tvRole.isVisible = item.countryNames.isNotBlank()
            binding.tvRole.text = item.countryNames

            val views = item.show.watching
            // The count is hidden when both flags are off or when the count is zero or less. For
            // example, showAudience true with 5 watching shows the count with the audience
            // plurals.
            binding.tvViews.isGone = (!showViews && !showAudience) || views <= 0
            // Counts of 1000 and more always use the plural form chosen for 2000
            binding.tvViews.text = itemView.context.resources.getQuantityString(
                if (showAudience) R.plurals.audience_count else R.plurals.viewers_count,
                if (views < 1000) views else 2000,
                views.formatCount(true, false)
            )

            binding.cover.setStatus(
                if (isSingleSeason && item.show.status == ShowStatus.NEW)
                    null
                else
                    item.show.status
            )
            binding.cover.loadImage(
                imageLoader,
                ImageCategory.SHOWS,
                ImageSize.SIZE_FIT_960_NORMAL,
                item.show.imageHash,
                item.show.blurHash
            )
            bindRating(item.show.rating, binding.cvRating, false)

            binding.tvTitle.text = item.show.title

            val showOriginal = item.show.titleOriginal.isNotBlank() &&
                    item.show.title != item.show.titleOriginal
            // Years before 1878 are not shown
            val showDate = item.show.year?.takeIf { it >= 1878 }

            // A comma ends the original title and a space starts the year only when both appear.
            // Title "A", original "B" and year 2001 therefore read "B," and " 2001", while a
            // missing original title gives just "2001".
            val originalTitle =
                if (showOriginal && showDate != null) item.show.titleOriginal + "," else if (showOriginal) item.show.titleOriginal else null
            val date =
                if (showDate != null && originalTitle != null) " $showDate" else showDate?.toString()

            // The original title view and the year view are shown together whenever either has
            // text, and the one without text is shown empty.
            if (!originalTitle.isNullOrBlank()) {
                binding.tvTitleOriginal.text = originalTitle
                binding.tvTitleOriginal.isVisible = true
            } else {
                binding.tvTitleOriginal.text = ""
                binding.tvTitleOriginal.isVisible = date != null
            }

            if (date != null) {
                binding.tvYear.text = date
                binding.tvYear.isVisible = true
            } else {
                binding.tvYear.text = ""
                binding.tvYear.isVisible = !originalTitle.isNullOrBlank()
            }

            val genre =
                if (item.countryTitle.isNotBlank() && item.genreNames.isNotBlank()) {
                    item.countryTitle + " • " + item.genreNames
                } else if (item.countryTitle.isNotBlank()) {
                    item.countryTitle
                } else if (item.genreNames.isNotBlank()) {
                    item.genreNames
                } else {
                    null
                }

            if (!genre.isNullOrBlank()) {
                binding.textGenre.isVisible = true
                binding.textGenre.text = genre
            } else {
                binding.textGenre.isGone = true
            }

            // A null status and NOT_WATCHING both hide the icon.
            if (item.show.watchStatus != null && item.show.watchStatus != ShowWatchStatus.NOT_WATCHING) {
                binding.imageIcon.isVisible = true
                getWatchStatusIcon(item.show.watchStatus)
                    ?.let { binding.imageIcon.setImageResource(it) }
            } else {
                binding.imageIcon.isGone = true
            }

            binding.root.setOnClickListener { onItemClick(item, it) }
        }

        // Only the show id and image hash reach the listener, and the clicked view is not passed
        // on.
        private fun onItemClick(item: SearchShowItem, view: View) {
            listener.onShowClick(item.show.id, item.show.imageHash)
        }
    }
}
