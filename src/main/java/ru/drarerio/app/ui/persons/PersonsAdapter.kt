/*
 * Adapter for the persons list that preloads each role row's first image URL; rows with no images,
 * or rows that are not roles, give null.
 */
package ru.drarerio.app.ui.persons

import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.content.ImageLoader
import app.ui.model.UiContentRole

internal class PersonsAdapter(
    imageLoader: ImageLoader,
    itemDelegates: Array<ItemDelegate>,
) : PreloadListDelegationAdapter(imageLoader, true, *itemDelegates) {

    override fun getPreloadItem(position: Int): String? {
        return (getItem(position) as? UiContentRole)?.images?.firstOrNull()
    }
}
