package app.profile

import api.ProfileApi
import fragment.mapAsync
import app.result.Failure
import result.Result
import app.result.Success

internal class ShowRepository {
    /**
     * Episodes whose watch date is null or blank count as unwatched; toSet collapses duplicate
     * ids, and a fetch failure is passed through retyped.
     */
    internal suspend fun loadWatchedEpisodeIds(profileApi: ProfileApi, seasonId: Int): Result<Set<Int>> =
        when (val summaries = profileApi.fetchProfileEpisodeSummaries(seasonId)) {
            is Success ->
                Success(
                    summaries.data
                        .mapAsync { episode ->
                            if (episode.watchDate.isNullOrBlank()) {
                                null
                            } else {
                                episode.id
                            }
                        }
                        .toSet()
                )
            is Failure -> summaries.retyped()
        }
}
