/*
 * Maps a top-show API entry to a SelectShowItem that starts unselected.
 */
package app.profile

import app.ui.model.SelectShowItem
import ru.drarerio.app.data.network.models.shows.ApiShowTop

class SelectWatchedShowMapper {
    /**
     * Convert to ui format
     */
    suspend operator fun invoke(it: ApiShowTop): SelectShowItem {
        // Missing values fall back: a null id becomes 0 and a null title becomes an empty string,
        // while hash and blurHash may stay null.
        return SelectShowItem(
            showId = it.show.id ?: 0,
            hash = it.show.images?.firstOrNull(),
            blurHash = it.show.imageInfo?.blurhash,
            title = it.show.title?.trim() ?: "",
            isSelected = false,
        )
    }
}
