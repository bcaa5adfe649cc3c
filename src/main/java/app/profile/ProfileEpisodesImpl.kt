/*
 * Serves a profile's episode collections by fetching from EpisodeListApi and turning the data into
 * UI models. Each method makes one fetch. On Success it converts the data with episodeMapper or
 * toUi, and a Failure is passed on through retype() with the new result type. getCollectionItems
 * reads three display preferences and builds show summaries from getUnwatchedEpisodes, so it makes
 * the tracking fetch itself.
 */
package app.profile

import api.EpisodeListApi
import app.env.CollectionRepository
import app.mapper.ListEpisodeMapper
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.fragment.mapNotNullParallel
import app.ui.model.UiShowSummaryWithEpisodes
import app.ui.model.UiListEpisode
import app.ui.model.UnwatchedShowItem

class ProfileEpisodesImpl(
    private val listsRepository: EpisodeListApi,
    private val episodeMapper: ListEpisodeMapper,
    private val preferences: SettingsStore,
) : CollectionRepository {

    /**
     * Episodes that the mapper turns into null are dropped, so the list can be shorter than the
     * fetched data.
     */
    override suspend fun getFirstCollection(): Result<List<UiListEpisode>> {
        return when (val result = listsRepository.fetchUnwatchedEpisodes()) {
            is Success -> Success(episodeMapper.mapList(result.data).filterNotNull())
            is Failure -> result.retype()
        }
    }

    /**
     * Works the same as getFirstCollection, but for watched episodes.
     */
    override suspend fun getSecondCollection(): Result<List<UiListEpisode>> {
        return when (val result = listsRepository.fetchWatchedEpisodes()) {
            is Success -> Success(episodeMapper.mapList(result.data).filterNotNull())
            is Failure -> result.retype()
        }
    }

    override suspend fun getCollectionItems(): Result<List<UnwatchedShowItem>> {
        return when (val result = getUnwatchedEpisodes()) {
            is Success -> {
                // The preferences are read once, before the mapping, so every show is built with
                // the same settings even if one changes partway through.
                val isVerticalUnwatchedList = preferences.isVertical
                val isCompactEpisodes = preferences.isCompactView
                val displayOriginalTitles = preferences.isOnlyOriginalTitles
                val unwatchedShows = mapNotNullParallel(result.data) { show ->
                    show.buildSummary(isVerticalUnwatchedList, isCompactEpisodes, displayOriginalTitles)
                }
                Success(unwatchedShows)
            }

            is Failure -> result.retype()
        }
    }

    /**
     * getCollectionItems builds its items from this result, so a failure here is also returned by
     * it.
     */
    suspend fun getUnwatchedEpisodes(): Result<List<UiShowSummaryWithEpisodes>> {
        // Items whose toUi result is null are left out of the list passed to withData.
        return when (val result = listsRepository.fetchShowEpisodesForTracking()) {
            is Success -> result.withData(mapNotNullParallel(result.data) { it.toUi() })
            is Failure -> result.retype()
        }
    }
}
