/*
 * Requests 10 related shows for one show and returns the API summaries without mapping them.
 */
package app.profile

import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiShowSummary

class SimilarShowsLoader(
    private val repository: ShowRepository,
    private val showId: Int
) {
    suspend fun load(): Result<List<ApiShowSummary>> = getShowRepository(repository).getRelatedShows(showId = showId, count = 10)
}
