/*
 * Supplies an image URL for a list position so the shared image preloading can fetch pictures
 * before their rows scroll into view.
 */
package ru.drarerio.app.ui.trends

import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.domain.UiMovieSummary
import app.ui.model.SearchShowItem

internal class TrendsAdapter(
    imageLoader: ImageLoader,
    delegates: Array<out ItemDelegate>
) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {

    /**
     * Movie summaries build the URL from their own category, size and hash, while show search
     * items always use the shows category at SIZE_FIT_960_NORMAL; any other item, such as a
     * divider or progress row, gets null.
     */
    override fun getPreloadItem(position: Int): String? {
        val movie = getItem(position) as? UiMovieSummary
        val show = if (movie == null) getItem(position) as? SearchShowItem else null

        return when {
            movie != null -> ImageUrlBuilder.buildUrl(
                movie.imageCategory,
                movie.imageSize,
                movie.imageHash
            )
            show != null -> ImageUrlBuilder.buildUrl(
                ImageCategory.SHOWS,
                ImageSize.SIZE_FIT_960_NORMAL,
                show.show.imageHash
            )
            else -> null
        }
    }
}
