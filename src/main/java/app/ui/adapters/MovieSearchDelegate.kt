/*
 * Binds `MovieSummaryItem` rows on top of `PreloadSizedDelegate`. `createItemViewHolder` builds a
 * `MovieSearchViewHolder`, and only when a `dragListener` is given does a long press on `iconView`
 * hand that holder to it. `onBind` reads `data.movie.movie` for the poster, titles, year, viewer
 * count and general rating, and `data.movie.userMovie` for the watch status and personal rating.
 * It then wires clicks and dims rows being deleted. `isProfileMovie` picks the rating source,
 * while `showWatchStatus` and `showViews` gate the status icon and the viewer counter.
 */
package app.ui.adapters

import ui.comments.getShowStatusIcon
import ui.comments.bindRating
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.PreloadSizedDelegate
import app.domain.MovieSummaryItem
import app.model.MovieWatchStatus
import app.ui.base.ItemViewHolder
import app.ui.fragment.formatCount
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemMovieInSearchBinding

class MovieSearchDelegate(
    viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val isProfileMovie: Boolean,
    private val showWatchStatus: Boolean,
    private val imageLoader: ImageLoader,
    private val onClick: (MovieSummaryItem) -> Unit,
    private val onLongClick: ((MovieSummaryItem) -> Unit)?,
    private val dragListener: ((MovieSearchViewHolder) -> Unit)?,
    private val showViews: Boolean = false
) : PreloadSizedDelegate(viewSizeProvider) {

    override fun isForType(data: ListItem): Boolean {
        return data is MovieSummaryItem
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<MovieSummaryItem> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_movie_in_search, parent, false)
        val holder = MovieSearchViewHolder(
            itemView, isProfileMovie, showWatchStatus, imageLoader, onClick, showViews
        )

        val dragListener = dragListener
        // Without a listener the holder is returned as built, and `iconView` gets no long-click
        // handler.
        if (dragListener == null) return holder

        val iconView = holder.itemView.findViewById<ImageView>(R.id.iconView)
        // The listener receives the holder rather than an item, and returning true consumes the
        // long press.
        iconView.setOnLongClickListener {
            dragListener(holder)
            true
        }

        return holder
    }

    /**
     * Declared `inner` so that `onBind` can read the outer `onLongClick`, which is not passed
     * through this constructor.
     */
    inner class MovieSearchViewHolder(
        itemView: View,
        private val isProfileMovie: Boolean,
        private val showWatchStatus: Boolean,
        private val imageLoader: ImageLoader,
        private val onClick: (MovieSummaryItem) -> Unit,
        private val showViews: Boolean
    ) : ItemViewHolder<MovieSummaryItem>(itemView) {

        private val binding by viewBinding(ItemMovieInSearchBinding::bind)

        override val rootView: View
            get() = binding.ivPoster

        override fun onBind(data: MovieSummaryItem) = with(binding) {
            // `tvRole` shows `genreSummary` only when it is non-blank.
            val hasGenres = !data.genreSummary.isNullOrBlank()

            tvRole.isVisible = hasGenres
            tvRole.text = data.genreSummary

            val poster = data.movie.movie.imageHash
            val picture = data.movie.movie.imageInfo

            // The poster is loaded by hash, with the blurhash from `imageInfo` when one exists.
            imageLoader.loadImage(
                view = ivPoster,
                type = ImageCategory.MOVIES,
                size = ImageSize.SIZE_FIT_960_NORMAL,
                hashOrUrl = poster,
                isHash = true,
                blurhash = picture?.blurhash,
            )

            val views = data.movie.movie.watched
            // The counter shows only when `showViews` is on and the count is positive.
            tvViews.isVisible = showViews && views > 0

            // The plural form is chosen from the real count below 1000 and from 2000 above that.
            // For 1500, the form for 2000 is picked while the text still shows the formatted 1500.
            val viewsCount = if (views < 1_000) views else 2_000
            tvViews.text = itemView.context.resources.getQuantityString(
                R.plurals.viewers, viewsCount, views.formatCount(withDelimiter = true)
            )

            // A blank title falls back to `titleOriginal`.
            val titleRu = data.movie.movie.title.takeIf { it.isNotBlank() }

            val title = titleRu ?: data.movie.movie.titleOriginal

            genreText.text = title

            // The original title is kept only when it is non-blank and differs from the displayed
            // title, so the same title never appears twice.
            val titleEn = data.movie.movie.titleOriginal.takeIf { it.isNotBlank() && title != it }

            // `ratingValue` holds the year, and only years of 1878 or later are kept.
            val ratingValue = data.movie.movie.year?.takeIf { it >= 1878 }

            // With original title "Alien" and year 1979, `tvTitleOriginal` reads "Alien," and
            // `tvYear` reads " 1979". With a year alone, `tvYear` reads "1979" and
            // `tvTitleOriginal` is empty. With neither, both views are hidden.
            val strYear = if (titleEn != null && ratingValue != null) {
                "$titleEn,"
            } else titleEn

            val strRating = if (ratingValue != null && strYear != null) {
                " $ratingValue"
            } else ratingValue?.toString()

            val hasYearTitle = !strYear.isNullOrBlank()
            tvTitleOriginal.text = strYear?.takeIf { it.isNotBlank() } ?: ""
            tvTitleOriginal.isVisible = hasYearTitle || strRating != null

            tvYear.text = strRating ?: ""
            tvYear.isVisible = strRating != null || hasYearTitle

            // Countries and genres are joined by a bullet when both exist, and either is used
            // alone otherwise. When both are blank, `titleText` is hidden and its text is left as
            // it was.
            val strGenres = when {
                data.countryTitlesString.isNotBlank() && data.genreTitlesString.isNotBlank() -> "${data.countryTitlesString} \u2022 ${data.genreTitlesString}"
                data.countryTitlesString.isNotBlank() -> data.countryTitlesString
                data.genreTitlesString.isNotBlank() -> data.genreTitlesString
                else -> null
            }

            val hasGenresString = !strGenres.isNullOrBlank()

            titleText.isVisible = hasGenresString
            if (hasGenresString) {
                titleText.text = strGenres
            }

            // The status icon shows only when `showWatchStatus` is on and `userMovie` has a status
            // other than `NOT_WATCHED`.
            if (showWatchStatus) {
                // Status
                if (data.movie.userMovie?.watchStatus != null && data.movie.userMovie.watchStatus != MovieWatchStatus.NOT_WATCHED) {
                    imageTwo.isVisible = true

                    getShowStatusIcon(data.movie.userMovie.watchStatus).let { drawable ->
                        if (drawable != null) {
                            imageTwo.setImageResource(drawable)
                        }
                    }
                } else {
                    imageTwo.isVisible = false
                }
            } else {
                imageTwo.isVisible = false
            }

            // Rating
            val ratingUser = if (isProfileMovie) {
                data.movie.userMovie?.rating
            } else {
                data.movie.movie.rating
            }

            // Profile rows use the user's own rating from `userMovie`, and other rows use the
            // movie's rating.
            bindRating(ratingUser, cvRating, isProfileMovie)

            // Handle user interactions
            root.setOnClickListener { onClick(data) }

            val onLongClick = onLongClick

            // The long-click handler is cleared when it is not allowed, so a recycled row does not
            // keep the previous item's handler.
            if (data.isLongClickAvailable && onLongClick != null) {
                root.setOnLongClickListener {
                    onLongClick(data)
                    true
                }
            } else {
                root.setOnLongClickListener(null)
            }

            ivDragHandle.isVisible = data.isDragAvailable

            // Rows being deleted drop to half opacity. `tvYear`, `titleText`, `tvRole` and
            // `tvViews` are not dimmed.
            val contentAlpha = if (data.isDeleting) {
                0.5f
            } else {
                1f
            }

            genreText.alpha = contentAlpha
            tvTitleOriginal.alpha = contentAlpha
            cardView.alpha = contentAlpha
            cvRating.alpha = contentAlpha
            imageTwo.alpha = contentAlpha
            ivDragHandle.alpha = contentAlpha
        }
    }
}
