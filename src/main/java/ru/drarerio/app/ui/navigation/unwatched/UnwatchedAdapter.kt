/*
 * Keys rows of the unwatched list for DelegationAdapter: each episode row gets the string
 * ImageUrls.episode builds from its episode id, episode number and season number.
 */
package ru.drarerio.app.ui.navigation.unwatched

import adapters.AdapterDelegate
import adapters.DelegationAdapter

import images.ImageLoader
import images.ImageUrls

import listitems.EpisodeItem

class UnwatchedAdapter(
    router: ImageLoader,
    items: Array<AdapterDelegate>,
) : DelegationAdapter(
    router,
    false,
    items,
) {
    override fun getItemKey(position: Int): String? {
        // Any row that is not an episode has no key.
        val item = itemAt(position) as? EpisodeItem ?: return null
        return ImageUrls.episode(
            episodeId = item.episodeId,
            episodeNumber = item.episodeNumber,
            seasonNumber = item.seasonNumber,
        )
    }
}
