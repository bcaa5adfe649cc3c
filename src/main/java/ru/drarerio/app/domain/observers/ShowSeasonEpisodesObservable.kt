/*
 * Turns one season's stored episodes into a flow of UI episodes, each flagged when its watch count
 * is zero or less. A season with no episodes makes the flow fail with ZeroEpisodesException
 * instead of emitting an empty list.
 */
package ru.drarerio.app.domain.observers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import ru.drarerio.app.core.BaseObservable
import ru.drarerio.app.data.mappers.DbEpisodeForShowMapper
import ru.drarerio.app.data.models.UiShowEpisode
import ru.drarerio.app.database.repositories.EpisodeRepository

class ShowSeasonEpisodesObservable(
    private val episodeRepository: EpisodeRepository,
    private val episodeMapper: DbEpisodeForShowMapper
) : BaseObservable<ShowSeasonEpisodesObservable.Params, List<UiShowEpisode>>() {

    override fun createObservable(params: Params): Flow<List<UiShowEpisode>> {
        return episodeRepository
            .getEpisodes(params.showId, params.seasonNumber)
            .mapLatest { episodes ->
                val uiEpisodes = episodeMapper.map(episodes).map { UiShowEpisode(it, it.watchCount <= 0) }
                if (uiEpisodes.isEmpty()) {
                    throw ZeroEpisodesException()
                }
                uiEpisodes
            }
    }

    class ZeroEpisodesException : IllegalStateException()

    data class Params(
        val showId: Int,
        val seasonNumber: Int
    )

}
