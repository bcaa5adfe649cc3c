/*
 * Adapter that gives each ProfileShowItem row an image URL as its preload key, so images can load
 * before the row is shown.
 */
package ru.drarerio.app.ui.navigation.profile.cyneza

import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import app.ui.model.ProfileShowItem

class CyneZaAdapter(
    imageLoader: ImageLoader,
    delegates: Array<ItemDelegate>
) : PreloadListDelegationAdapter(
    imageLoader,
    false,
    *delegates
) {
    override fun getPreloadItem(position: Int): String? {
        // Other row types return null and get no preload.
        val item = getItem(position) as? ProfileShowItem ?: return null
        return ImageUrlBuilder.build(item.mediaType, item.placeholder, item.imageHash)
    }
}
