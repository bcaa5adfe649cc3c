/*
 * Maps a show's network to UI form; title and country default to empty strings, while id is passed
 * through without a default.
 */
package app.mapper

import app.ui.model.UiShow
import ru.drarerio.app.data.network.models.common.ApiShow

class ShowNetworkMapper : Mapper<ApiShow.ApiNetwork, UiShow.UiNetwork> {
    override suspend fun map(from: ApiShow.ApiNetwork): UiShow.UiNetwork {
        return UiShow.UiNetwork(
            id = from.id,
            title = from.title ?: "",
            country = from.country ?: ""
        )
    }
}
