/*
 * Turns an API show summary into a similar-show list item.
 */
package app.profile

import app.ui.model.SimilarTvShowItem
import ru.drarerio.app.data.network.models.common.ApiShowSummary

class SimilarShowUiMapper {
    fun map(summary: ApiShowSummary): SimilarTvShowItem {
        // The summary is converted with toUi first, and then only its id, title, image hash, blur
        // hash and status are copied.
        val ui = summary.toUi()
        return SimilarTvShowItem(
            id = ui.id,
            title = ui.title,
            imageHash = ui.imageHash,
            blurHash = ui.blurHash,
            status = ui.status,
        )
    }
}
