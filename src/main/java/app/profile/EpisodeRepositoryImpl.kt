package app.profile

import api.EpisodeBatchApi
import api.EpisodeListApi
import api.ProfileApi
import api.WatchStatusApi
import app.data.cache.DrareRioApi
import app.env.ContentStatusApi
import app.env.EpisodeWatchApi
import app.env.RefreshApi
import app.env.RemoteConfigRepository
import app.env.ShowApi
import app.episodes2.EpisodeInformationItem
import app.mapper.FullEpisodeMapper
import app.mapper.UserRatedEpisodeMapper
import app.model.UserGender
import app.network.SettingsStore
import app.result.Result
import app.result.Success
import app.ui.model.ContentId
import app.ui.model.ContentSection
import app.ui.model.ShareEpisodeData
import app.ui.model.ShowSummary
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiFullEpisode
import app.ui.model.UiProfileEpisode
import app.ui.model.CheckBoxState
import app.utils.CountryState
import app.util.DateUtils
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class EpisodeRepositoryImpl(
    private val showRepository: ShowApi,
    private val apiBatchRepository: EpisodeBatchApi,
    private val apiListsRepository: EpisodeListApi,
    private val apiManageRepository: WatchStatusApi,
    private val apiProfileRepository: ProfileApi,
    private val apiShowRepository: app.episodes2.ShowApi,
    private val remoteConfig: RemoteConfigRepository,
    private val apiUserRatedEpisodeToUiData: UserRatedEpisodeMapper,
    private val apiFullEpisodeToUiFullEpisode: FullEpisodeMapper,
    private val preferences: SettingsStore,
    private val justWatchRepository: ContentStatusApi,
    private val cacheRepository: DrareRioApi,
    private val appSettingsRepository: RefreshApi,
) : EpisodeWatchApi {
    // Episodes whose watched status request is still in flight
    private val pendingEpisodeIds = HashSet<Int>()

    private suspend fun updateEpisodeFlag(episodeId: Int, isAdd: Boolean): Result<Boolean> {
        return if (isAdd) {
            apiListsRepository.markEpisodeWatched(episodeId)
        } else {
            apiListsRepository.skipEpisode(episodeId)
        }
    }

    override suspend fun addToFavorite(episodeId: Int): Result<Boolean> {
        // Any success maps to true, and the response data is discarded.
        return when (val result = apiListsRepository.unskipEpisode(episodeId)) {
            is Success -> Success(true)
            is app.result.Failure -> result.retype()
        }
    }

    override suspend fun watchedSeason(
        showId: Int,
        seasonNumber: Int,
        includeSpecials: Boolean,
        includeEpisodesWithoutDates: Boolean,
    ): Result<Unit> {
        val container = when (val result = showRepository.getSeason(showId, seasonNumber)) {
            is Success -> result.data
            is app.result.Failure -> return result.retype()
        }

        // Dated regular episodes are always included. Undated specials are added only when both
        // flags are set.
        val allIds = buildList {
            addAll(container.episodesWithDates)

            if (includeEpisodesWithoutDates) {
                addAll(container.episodesWithoutDates)
            }
            if (includeSpecials) {
                addAll(container.specialsWithDates)
                if (includeEpisodesWithoutDates) {
                    addAll(container.specialsWithoutDates)
                }
            }
        }

        // Nothing is passed for removal, so episodes already marked watched outside this list stay
        // as they are.
        return changeEpisodesWatchStatus(showId, allIds, emptyList())
    }

    override suspend fun getEpisodeInformation(episodeId: Int): Result<EpisodeInformationItem> = coroutineScope {
        val fullEpisode = when (val result = getFullEpisode(episodeId)) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        val lightEpisode = fullEpisode.episode
        val lightUserEpisode = fullEpisode.profileEpisode
        val friendsRatings = if (fullEpisode.apiUsersRatedEpisode.isEmpty()) {
            null
        } else {
            ContentSection.FriendsRatings(apiUserRatedEpisodeToUiData.mapList(fullEpisode.apiUsersRatedEpisode))
        }
        // Started before the show lookup so both requests overlap. An early return below still
        // waits for this lookup to finish, because coroutineScope waits for its children.
        val justWatchLinksDeferred = async {
            justWatchRepository.getContentStatus(ContentId(episodeId, ContentId.Type.EPISODE))
        }
        val show = when (val result = apiShowRepository.getShowInfo(lightEpisode.showId)) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        val justWatchLinks = when (val result = justWatchLinksDeferred.await()) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        // The "already watched" checkbox is enabled only when a watch date exists, and it always
        // starts unchecked.
        val canWatch = lightUserEpisode?.watchDate != null
        Success(
            EpisodeInformationItem(
                episodeId = episodeId,
                episodeNumber = lightEpisode.episodeNumber,
                seasonNumber = lightEpisode.seasonNumber,
                title = lightEpisode.title,
                shortName = lightEpisode.shortName,
                date = lightEpisode.airDateUTC?.let { DateUtils.toLocalDateTime2(it) },
                globalRating = lightEpisode.rating?.rating,
                globalVotes = lightEpisode.rating?.votes,
                imageHash = lightEpisode.imageHashes.first(),
                blurHash = lightEpisode.imageInfo?.blurhash,
                globalCommentsCount = lightEpisode.commentsCount,
                small = 0,
                watchday = DateUtils.isInFuture(lightEpisode.airDateUTC?.let { DateUtils.toLocalDateTime2(it) }),
                scoreInt = lightUserEpisode?.rating,
                myRating = lightUserEpisode?.rating,
                isWatched = lightUserEpisode?.isWatched,
                isAlreadyWatched = CheckBoxState(false, canWatch),
                isKnown = null,
                isMovable = lightUserEpisode?.isMovable,
                watchDateUTC = lightUserEpisode?.watchDate,
                showId = lightEpisode.showId,
                showTitle = show.title,
                originalShowTitle = show.titleOriginal,
                showStatusInt = show.status?.toUiShowStatus(),
                countEpisodes = null,
                showImageHash = show.images?.first(),
                showBlurHash = show.imageInfo?.blurhash,
                isUpdateAvailable = preferences.isUpdateAvailable,
                isAvailableAddMovies = preferences.isDownloadsEnabled,
                isGender = preferences.gender == UserGender.FEMALE,
                isRated = false,
                description = lightEpisode.details,
                note = lightUserEpisode?.note,
                friendsRatings = friendsRatings,
                onlineLinks = lightEpisode.onlineLinks,
                justWatchLinks = justWatchLinks,
                countryCode = preferences.country,
                country = CountryState.country,
                isSyncing = preferences.isSyncing,
            ),
        )
    }

    override suspend fun removeFromFavorites(episodeId: Int): Result<Boolean> {
        // Any success maps to true, and the response data is discarded.
        return when (val result = apiListsRepository.removeEpisodeFromFavorites(episodeId)) {
            is Success -> Success(true)
            is app.result.Failure -> result.retype()
        }
    }

    /**
     * No request is made; missing titles and short names become empty strings.
     */
    override suspend fun getNextEpisode(episode: UiEpisodeSummary, show: ShowSummary): ShareEpisodeData {
        return ShareEpisodeData(
            episodeId = episode.id,
            episodeTitle = episode.title ?: "",
            episodeShortName = episode.shortName ?: "",
            episodeImageHash = episode.imageHash,
            showTitle = show.title ?: "",
            showImageHash = show.imageHash,
        )
    }

    override suspend fun setEpisodesWatchedStatus(
        episodeIds: List<Int>,
        showId: Int,
        isWatched: Boolean,
    ): Result<Unit> {
        // The same ids go either to the add list or to the remove list, never to both.
        val response = if (isWatched) {
            apiManageRepository.updateShowEpisodes(showId, episodeIds, emptyList())
        } else {
            apiManageRepository.updateShowEpisodes(showId, emptyList(), episodeIds)
        }
        return when (response) {
            is Success -> Success(Unit)
            is app.result.Failure -> app.result.Failure(response.error)
        }
    }

    override suspend fun isFavoriteEpisode(episodeId: Int): Result<Boolean> {
        val apiId = ApiUserListContentId(episodeId, ApiUserListContentType.EPISODE)
        // A non-null cache entry answers without a network call. Null means the cache has no
        // answer, and the profile is fetched instead.
        val cacheResult = cacheRepository.isInList(apiId)
        if (cacheResult != null) {
            return Success(cacheResult)
        }

        return when (val result = apiProfileRepository.fetchProfileEpisode(episodeId)) {
            is Success -> Success(result.data.isFavorite ?: false)
            is app.result.Failure -> result.retype()
        }
    }

    override suspend fun moveEpisodeDate(episodeId: Int, shiftDays: Int): Result<Boolean> {
        // shiftDays is passed through unchanged, and the server's boolean is returned as-is.
        return when (val result = apiManageRepository.postponeEpisode(episodeId, shiftDays)) {
            is Success -> Success(result.data)
            is app.result.Failure -> result.retype()
        }
    }

    override suspend fun setEpisodeWatchedStatus(
        episodeId: Int,
        isWatched: Boolean,
        showId: Int?,
        getProfileEpisode: Boolean,
    ): Result<UiProfileEpisode?> {
        // isWatched is read as the current state: false marks the episode watched now, true clears
        // its watch.
        val watchResponse = if (!isWatched) {
            apiManageRepository.markEpisodeWatchedNow(episodeId)
        } else {
            // Only the clearing branch registers the id in pendingEpisodeIds, and the removal
            // below runs after either branch returns, so the id is held only while
            // clearEpisodeWatch is in flight.
            pendingEpisodeIds.add(episodeId)
            apiManageRepository.clearEpisodeWatch(episodeId)
        }
        pendingEpisodeIds.remove(episodeId)

        return when {
            watchResponse is app.result.Failure -> app.result.Failure(watchResponse.error)
            // The profile episode is re-fetched only when the caller asked for it and the clear
            // branch ran; in every other success case the result is null.
            !getProfileEpisode || !isWatched -> Success(null)
            else -> when (val result = showRepository.getEpisode(episodeId)) {
                is Success -> Success(result.data)
                is app.result.Failure -> app.result.Failure(result.error)
            }
        }
    }

    override suspend fun isEpisodeSkipped(episodeId: Int): Result<Boolean> {
        // Goes through the false branch of updateEpisodeFlag, which calls skipEpisode.
        return updateEpisodeFlag(episodeId, false)
    }

    override suspend fun changeEpisodesWatchStatus(
        showId: Int,
        checkedIds: List<Int>,
        uncheckedIds: List<Int>,
    ): Result<Unit> {
        return when (
            val result = apiManageRepository.updateShowEpisodes(
                showId = showId,
                addIds = checkedIds,
                removeIds = uncheckedIds,
            )
        ) {
            is Success -> Success(Unit)
            is app.result.Failure -> result.retype()
        }
    }

    override suspend fun rateEpisode(
        episodeId: Int,
        rating: Int,
        getProfileEpisode: Boolean,
    ): Result<UiProfileEpisode?> {
        val rateResponse = apiManageRepository.rateEpisode(episodeId, rating)
        return when {
            rateResponse is app.result.Failure -> app.result.Failure(rateResponse.error)
            // The episode is re-fetched only on request. A failure in that fetch is reported even
            // though the rating was already saved.
            !getProfileEpisode -> Success(null)
            else -> when (val result = showRepository.getEpisode(episodeId)) {
                is Success -> Success(result.data)
                is app.result.Failure -> app.result.Failure(result.error)
            }
        }
    }

    override suspend fun isEpisodeNew(episodeId: Int): Result<Boolean> {
        // Goes through the true branch of updateEpisodeFlag, which calls markEpisodeWatched.
        return updateEpisodeFlag(episodeId, true)
    }

    override suspend fun unwatchedSeason(showId: Int, seasonNumber: Int, includeSpecials: Boolean): Result<Unit> {
        val seasonEpisodeIds = when (val result = showRepository.getSeasonEpisodeIds(showId, seasonNumber)) {
            is Success -> result.data
            is app.result.Failure -> return result.retype()
        }
        // Every id returned for the season is passed for removal, and nothing is added.
        return changeEpisodesWatchStatus(showId = showId, checkedIds = emptyList(), uncheckedIds = seasonEpisodeIds)
    }

    suspend fun getFullEpisode(episodeId: Int): Result<UiFullEpisode> = coroutineScope {
        // Load settings, configs and the episode in parallel
        val isAdInfoEnabledDeferred = async(Dispatchers.IO) { appSettingsRepository.refreshSession() }
        val onlineLinkConfigsDeferred = async(Dispatchers.IO) { remoteConfig.getTabs() }
        val justWatchAvailableDeferred = async(Dispatchers.IO) { justWatchRepository.isContentAvailable() }
        val apiFullEpisodeDeferred = async(Dispatchers.IO) { apiBatchRepository.fetchEpisode(episodeId) }

        // The session result is awaited first, so its failure is returned even when the episode
        // fetch would also have failed.
        val isAdInfoEnabled = when (val result = isAdInfoEnabledDeferred.await()) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        val apiFullEpisode = when (val result = apiFullEpisodeDeferred.await()) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        val onlineLinkConfigs = onlineLinkConfigsDeferred.await()
        val justWatchAvailable = justWatchAvailableDeferred.await()

        Success(
            apiFullEpisodeToUiFullEpisode.map(
                apiFullEpisode = apiFullEpisode,
                onlineLinkConfigs = onlineLinkConfigs,
                isJustWatchEnabled = justWatchAvailable,
                isAdInfoEnabled = isAdInfoEnabled,
            ),
        )
    }
}
