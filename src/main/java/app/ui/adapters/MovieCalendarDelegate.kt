/*
 * Binds movie entries of a calendar list: poster, titles, rating and release timing, with a tap
 * passing the whole item to onClick. The delegate extends PreloadSizedDelegate, taking a Glide
 * ViewPreloadSizeProvider, and builds holders through createItemViewHolder. The holder exposes the
 * poster view as its rootView for the ItemViewHolder base.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.model.ListItem
import app.ui.model.MovieCalendarItem
import app.util.DateUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemMovieInCalendarBinding

/**
 * Адаптер для списка фильмов в календаре.
 */
class MovieCalendarDelegate(
        viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val onClick: (MovieCalendarItem) -> Unit
) : PreloadSizedDelegate(viewSizeProvider) {

    override fun isForType(item: ListItem): Boolean = item is MovieCalendarItem

        override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<MovieCalendarItem> {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_movie_in_calendar, parent, false)
        return MovieCalendarViewHolder(v, imageLoader, onClick)
    }

        inner class MovieCalendarViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onClick: (MovieCalendarItem) -> Unit
    ) : ItemViewHolder<MovieCalendarItem>(itemView) {

        private val binding by viewBinding(ItemMovieInCalendarBinding::bind)

        override val rootView: View get() = binding.ivPoster

        override fun onBind(item: MovieCalendarItem) {
            val movie = item.movie
            val posterInfo = movie.imageInfo
            val posterUrl = movie.imageHash
            // The poster is loaded by hash in the MOVIES category at a fixed size, with the
            // blurhash from imageInfo as the placeholder when imageInfo is present.
            imageLoader.loadImage(
                view = binding.ivPoster,
                type = ImageCategory.MOVIES,
                size = ImageSize.SIZE_FIT_960_NORMAL,
                hashOrUrl = posterUrl,
                isHash = true,
                blurhash = posterInfo?.blurhash,
                isPlaceholderEnabled = true,
            )

            // Falls back to the original title when the localized one is blank
            val title = if (!movie.title.isBlank()) movie.title else movie.titleOriginal
            binding.subtitleText.text = title
            binding.tvTitleOriginal.let {
                // The line is hidden when there is no original title or when it is already the
                // main title. For example, a blank title with titleOriginal "Dune" shows "Dune"
                // once, not twice.
                it.visibility =
                    if (movie.titleOriginal.isBlank() || title == movie.titleOriginal) View.GONE else View.VISIBLE
                it.text = movie.titleOriginal
            }
            // Only a positive rating is shown: 7.4 gives "7.4", while null, 0 or a negative value
            // gives "N/A".
            binding.titleText.text = movie.rating?.takeIf { it > 0 }?.toString() ?: "N/A"

            // The time line shows the precomputed dateTitle, and the day line a relative
            // description of the date computed by DateUtils.
            binding.timeText.text = item.dateTitle
            binding.dayText.text = DateUtils.describeDistanceFromNow(item.date, itemView.context, true)
            binding.root.setOnClickListener { onClick(item) }
        }

    }

}
