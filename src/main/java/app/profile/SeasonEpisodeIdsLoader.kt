/*
 * Looks up a show without episodes and pulls out the episode ids of one season as a set.
 */
package app.profile

import app.result.Failure
import app.result.Result
import app.result.Success
import ru.drarerio.app.data.network.models.error.DrareRioError

class SeasonEpisodeIdsLoader(
    private val repository: ShowRepository,
    private val showId: Int,
    private val seasonNumber: Int,
) {
    suspend fun load(): Result<Set<Int>> = when (val result = repository.getShowById(showId = showId, seasonNumber = null, episodes = false)) {
        is Success -> {
            // Duplicate ids collapse in the set, and a season number absent from the map gives
            // null.
            val episodeIds = result.data.episodeIdsBySeason[seasonNumber]?.toSet()
            // A missing season becomes an UNKNOWN_ERROR failure rather than an empty set.
            if (episodeIds == null) Failure(DrareRioError.UNKNOWN_ERROR) else Success(episodeIds)
        }
        is Failure -> Failure(result.error)
    }

}
