/*
 * Holds a user list as received from the network, with nullable metadata and separate episode,
 * show and movie collections. It can be reduced to a summary, or flattened into one set of typed
 * content ids.
 */
package ru.drarerio.app.data.network.models.userlist

import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import ru.drarerio.app.data.network.models.movies.ApiMovieFromCatalog

data class ApiUserList(
    val id: Int,
    val alias: String?,
    val title: String?,
    val createdAt: String?,
    val totalViews: Int?,
    val isPrivate: Boolean?,
    val user: ApiUser?,
    val description: String?,
    val episodes: List<ApiEpisodeSummary>?,
    val shows: List<ApiShowSummary>?,
    val movies: List<ApiMovieFromCatalog>?
) {
    /**
     * Arguments go by position, and the fourth, eighth and ninth slots are always null because
     * this list does not supply them.
     */
    fun toApiUserListSummary() = ApiUserListSummary(
        id,
        alias,
        isPrivate,
        null,
        title,
        description,
        totalViews,
        null,
        null,
        user
    )

    // Movies without an id map to null entries.
    suspend fun toContentIds(): Set<ApiUserListContentId?> {
        // A missing episode id becomes 0 instead of dropping the entry, and a null collection
        // gives an empty list.
        val episodes = episodes?.map {
            ApiUserListContentId(
                contentId = it.id ?: 0,
                contentType = ApiUserListContentType.EPISODE
            )
        } ?: emptyList()
        val shows = shows?.map {
            ApiUserListContentId(
                contentId = it.id ?: 0,
                contentType = ApiUserListContentType.SHOW
            )
        } ?: emptyList()
        val movies = movies?.map {
            it.movie?.id?.let { id ->
                ApiUserListContentId(
                    contentId = id,
                    contentType = ApiUserListContentType.MOVIE
                )
            }
        } ?: emptyList()
        // The result keeps episodes, then shows, then movies in first-seen order, and any repeated
        // null movie entries merge into one.
        return (episodes + shows + movies).toSet()
    }
}
