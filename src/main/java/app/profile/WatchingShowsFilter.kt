package app.profile

import app.ui.model.SelectShowItem
import app.ui.model.ShowSummary

class WatchingShowsFilter(private val selectedIds: Set<Int>) {
    suspend operator fun invoke(watchingItem: ShowSummary): SelectShowItem? {
        // Returns null for a show whose id is already in selectedIds. Other shows are copied with
        // isToWatch set to false.
        return if (watchingItem.id !in selectedIds) {
            SelectShowItem(
                id = watchingItem.id,
                imageHash = watchingItem.imageHash,
                blurHash = watchingItem.blurHash,
                title = watchingItem.title,
                isToWatch  = false,
            )
        } else null
    }
}
