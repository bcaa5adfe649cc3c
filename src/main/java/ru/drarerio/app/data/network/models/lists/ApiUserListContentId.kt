/*
 * Pairs a list content id with its type and exposes it through whichever typed id property
 * matches.
 */
package ru.drarerio.app.data.network.models.lists

data class ApiUserListContentId(val contentId: Int, val contentType: ApiUserListContentType) {
    /**
     * Each property holds contentId only for its own type, so the other two are null.
     */
    val showId = if (contentType == ApiUserListContentType.SHOW) {
        contentId
    } else {
        null
    }
    val movieId = if (contentType == ApiUserListContentType.MOVIE) {
        contentId
    } else {
        null
    }
    val episodeId = if (contentType == ApiUserListContentType.EPISODE) {
        contentId
    } else {
        null
    }
}
