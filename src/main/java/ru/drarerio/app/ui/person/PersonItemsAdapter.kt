/*
 * Adapter for the person screen that tells the preloading base adapter which poster URL to fetch
 * for each row, passing false as the base class flag.
 */
package ru.drarerio.app.ui.person

import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.ui.model.SearchShowItem
import app.domain.MovieSummaryItem

class PersonItemsAdapter(
    imageLoader: ImageLoader,
    itemDelegates: Array<ItemDelegate>,
) : PreloadListDelegationAdapter(imageLoader, false, *itemDelegates) {

    // Poster URL of a show or movie row; a show poster wins when both are present
    override fun getPreloadItem(position: Int): String? {
        // Both casts are safe, so a header, divider or info row gives two null hashes and the
        // method returns null. For example, a show row with hash h gives the SHOWS URL for h at
        // SIZE_FIT_960_NORMAL.
        val showHash = (getItem(position) as? SearchShowItem)?.show?.imageHash
        val movieHash = (getItem(position) as? MovieSummaryItem)?.movie?.movie?.imageHash
        if (showHash != null) {
            return ImageUrlBuilder.buildUrl(ImageCategory.SHOWS, ImageSize.SIZE_FIT_960_NORMAL, imageHash = showHash)
        }
        if (movieHash != null) {
            return ImageUrlBuilder.buildUrl(ImageCategory.MOVIES, ImageSize.SIZE_FIT_960_NORMAL, imageHash = movieHash)
        }
        return null
    }
}
