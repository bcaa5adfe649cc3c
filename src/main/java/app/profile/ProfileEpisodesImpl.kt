package app.profile

import api.EpisodeListApi
import app.env.CollectionRepository
import app.mapper.ListEpisodeMapper
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.fragment.mapCollection
import app.ui.model.ShowSummaryWithEpisodes
import app.ui.model.UiListEpisode
import app.ui.model.UnwatchedShowItem

class ProfileEpisodesImpl(
    private val listsRepository: EpisodeListApi,
    private val episodeMapper: ListEpisodeMapper,
    private val preferences: SettingsStore,
) : CollectionRepository {

    /**
     * Failures keep their error and are only retyped to the list type, so callers see the same
     * failure the fetch returned.
     */
    override suspend fun getFavoritesEpisodes(): Result<List<UiListEpisode>> {
        return when (val result = listsRepository.fetchEpisodes()) {
            is Success -> Success(episodeMapper.mapList(result.data))
            is Failure -> result.retype()
        }
    }

    override suspend fun getSoonEpisodes(): Result<List<UiListEpisode>> {
        return when (val result = listsRepository.fetchWatchedEpisodes()) {
            is Success -> Success(episodeMapper.mapList(result.data))
            is Failure -> result.retype()
        }
    }

    override suspend fun getUnwatchedShows(): Result<List<UnwatchedShowItem>> {
        return when (val result = getUnwatchedEpisodes()) {
            is Success -> {
                // The three settings are read once, before mapping, so every show in one result is
                // built with the same values.
                val isNotAiredAsUnwatched = preferences.isNotAiredAsUnwatched
                val isDebug = preferences.isDebug
                val isSyncing = preferences.isSyncing
                val unwatchedShows = result.data.mapCollection { show ->
                    show.buildSummary(isNotAiredAsUnwatched, isDebug, isSyncing)
                }
                Success(unwatchedShows)
            }

            is Failure -> result.retype()
        }
    }

    /**
     * getUnwatchedShows builds its items from this result, so a failure here is also returned by
     * it.
     */
    suspend fun getUnwatchedEpisodes(): Result<List<ShowSummaryWithEpisodes>> {
        return when (val result = listsRepository.fetchShowsWithEpisodes()) {
            is Success -> result.withData(result.data.mapCollection { it.toUi() })
            is Failure -> result.retype()
        }
    }
}
