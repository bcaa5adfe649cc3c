/*
 * Fetches the profile data for one show with the flag set to false and returns the repository's
 * Result as is.
 */
package app.profile

import app.result.Result
import ru.drarerio.app.data.network.models.profile.ApiProfileShow

class ApiProfileShowLoader(
    private val repository: ShowRepository,
    private val showId: Int,
) {
    suspend fun load(): Result<ApiProfileShow> {
        return getProfileRepository(repository).fetchShowProfile(showId, false)
    }
}
