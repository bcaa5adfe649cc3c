/*
 * Fetches show details without episodes, passing null for the second argument, and returns the
 * repository's Result directly.
 */
package app.profile

import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiShow

class ShowDeferredLoader(
    private val repository: ShowRepository,
    private val showId: Int
) {
    suspend fun load(): Result<ApiShow> = getShowRepository(repository)
        .getShowDetails(showId, null, episodes = false)

}
