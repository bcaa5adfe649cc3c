package app.profile

import app.ui.model.SelectShowItem
import app.ui.model.ShowSummary

class WatchingShowsFilter(private val selectedIds: Set<Int>) {
    suspend operator fun invoke(watchingItem: ShowSummary): SelectShowItem? {
        // Returns null for a show whose id is already in selectedIds. Other shows are copied with
        // isSelected set to false.
        return if (watchingItem.id !in selectedIds) {
            SelectShowItem(
                showId = watchingItem.id,
                hash = watchingItem.imageHash,
                blurHash = watchingItem.blurHash,
                title = watchingItem.title,
                isSelected = false,
            )
        } else null
    }
}
