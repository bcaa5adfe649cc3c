/*
 * Asks the user-list API to remove the given movie id, tagged as MOVIE content, from lists,
 * returning that call's result unchanged.
 */
package app.network.movies

import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType

private suspend fun ApiProfileRepositoryImpl.movieListCheckCoroutine(movieId: Int) = getUserListApi()
        .removeItemFromLists(
            ApiUserListContentId(
                id = movieId,
                type = ApiUserListContentType.MOVIE
            )
        )
