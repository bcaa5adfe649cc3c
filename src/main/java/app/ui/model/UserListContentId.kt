/*
 * Pairs a content id with its type and maps it to the network model.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.ui.userlists.UserListContentType

data class UserListContentId(
    val contentId: Int,
    val contentType: UserListContentType
) {
    /**
     * At most one of these three is non-null, and it is the one that matches contentType; any
     * other type leaves all three null.
     */
    val showId: Int? = if (contentType == UserListContentType.SHOW) contentId else null
    val movieId: Int? = if (contentType == UserListContentType.MOVIE) contentId else null
    val episodeId: Int? = if (contentType == UserListContentType.EPISODE) contentId else null

    fun toApiModel() = ApiUserListContentId(
        contentId = contentId,
        contentType = contentType.toApiType()
    )
}
