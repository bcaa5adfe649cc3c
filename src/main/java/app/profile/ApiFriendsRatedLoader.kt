/*
 * Fetches user ratings for one show, passing null as the second argument, and returns the
 * repository's Result unchanged.
 */
package app.profile

import app.result.Result
import ru.drarerio.app.data.network.models.shows.ApiUserRatedShow

class ApiFriendsRatedLoader(
    private val repository: ShowRepository,
    private val showId: Int
) {
    suspend fun load(): Result<List<ApiUserRatedShow>> = getShowRepository(repository)
        .getShowUserRatings(showId, null)

}
