package ru.drarerio.app.ui.trends

import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.toPictureUrl
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.domain.UiMovieSummary
import app.ui.model.ListItem
import app.ui.model.SearchShowItem

internal class TrendsAdapter(
    imageLoader: ImageLoader,
    delegates: Array<out ItemDelegate<ListItem>>
) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {

    /**
     * Returns the image URL to preload for a row. Movies use their own category and size, shows
     * always SHOWS at SIZE_FIT_960_NORMAL, other rows null.
     */
    override fun getPreloadItem(position: Int): String? {
        val movie = getItem(position) as? UiMovieSummary
        val show = if (movie == null) getItem(position) as? SearchShowItem else null

        return when {
            movie != null -> toPictureUrl(
                movie.imageCategory,
                movie.imageSize,
                movie.pictureHash
            )
            show != null -> toPictureUrl(
                ImageCategory.SHOWS,
                ImageSize.SIZE_FIT_960_NORMAL,
                show.show.pictureHash
            )
            else -> null
        }
    }
}
