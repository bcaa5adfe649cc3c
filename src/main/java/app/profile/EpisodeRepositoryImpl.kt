/*
 * Implements EpisodeWatchApi by routing each episode or season action to one of several injected
 * API repositories and reshaping their Result values into what the interface returns. Reads start
 * in getFullEpisode, which loads settings, config and the episode in parallel and maps them into a
 * UiFullEpisode. getEpisodeInfo builds on that result and adds show details and content status to
 * form one EpisodeInformationItem. Season-level writes first gather episode ids, then finish
 * through updateSeasonEpisodes. The only mutable state is pendingEpisodeIds, which only
 * setEpisodeWatched touches, and every method stops at the first failing step and passes that
 * failure on.
 */
package app.profile

import api.EpisodeBatchApi
import api.EpisodeListApi
import api.ProfileApi
import api.WatchStatusApi
import app.data.cache.ApiCache
import app.env.ContentStatusApi
import app.env.EpisodeWatchApi
import app.env.AppSettingsRepository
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

/**
 * Keeps no cache of its own: isEpisodeFavorite asks the shared ApiCache first, and preferences
 * supplies user flags that are read each time a result is built.
 */
class EpisodeRepositoryImpl(
    private val showRepository: ShowApi,
    private val apiBatchRepository: EpisodeBatchApi,
    private val apiListsRepository: EpisodeListApi,
    private val apiManageRepository: WatchStatusApi,
    private val apiProfileRepository: ProfileApi,
    private val apiShowRepository: api.ShowApi,
    private val remoteConfig: RemoteConfigRepository,
    private val apiUserRatedEpisodeToUiData: UserRatedEpisodeMapper,
    private val apiFullEpisodeToUiFullEpisode: FullEpisodeMapper,
    private val preferences: SettingsStore,
    private val justWatchRepository: ContentStatusApi,
    private val cacheRepository: ApiCache,
    private val appSettingsRepository: AppSettingsRepository,
) : EpisodeWatchApi {
    // Episodes whose watched status request is still in flight
    private val pendingEpisodeIds = HashSet<Int>()

    /**
     * Maps the boolean onto one of two list-API calls and returns that call's Result unchanged:
     * true calls markEpisodeAsWatched and false calls markEpisodeSkipped. Its only callers are
     * isEpisodeNew and isEpisodeSkipped.
     */
    private suspend fun updateEpisodeFlag(episodeId: Int, isAdd: Boolean): Result<Boolean> {
        return if (isAdd) {
            apiListsRepository.markEpisodeAsWatched(episodeId)
        } else {
            apiListsRepository.markEpisodeSkipped(episodeId)
        }
    }

    /**
     * The payload of unmarkEpisodeSkipped is discarded, so any success becomes Success(true) and
     * this method never returns Success(false); a failure is retyped to the Boolean result.
     */
    override suspend fun isEpisodeWatched(episodeId: Int): Result<Boolean> {
        return when (val result = apiListsRepository.unmarkEpisodeSkipped(episodeId)) {
            is Success -> Success(true)
            is app.result.Failure -> result.retype()
        }
    }

    override suspend fun markSeasonWatched(
        showId: Int,
        seasonNumber: Int,
        includeSpecials: Boolean,
        includeEpisodesWithoutDates: Boolean,
    ): Result<Unit> {
        // A failed season load returns at once, before any update request is sent.
        val container = when (val result = showRepository.getSeason(showId, seasonNumber)) {
            is Success -> result.data
            is app.result.Failure -> return result.retype()
        }

        // Dated episodes always go in, and the other three groups depend on the flags; undated
        // specials need both flags. Example: includeSpecials true and includeEpisodesWithoutDates
        // false adds episodesWithDates and specialsWithDates only.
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

        // Every collected id is sent as checked and the unchecked list is empty, so this call
        // never clears an episode.
        return updateSeasonEpisodes(showId, allIds, emptyList())
    }

    override suspend fun getEpisodeInfo(episodeId: Int): Result<EpisodeInformationItem> = coroutineScope {
        // Nothing else starts until getFullEpisode succeeds, because the show id needed below
        // comes from its episode.
        val fullEpisode = when (val result = getFullEpisode(episodeId)) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        val lightEpisode = fullEpisode.episode
        val lightUserEpisode = fullEpisode.profileEpisode
        // An empty friends list yields no section at all rather than an empty FriendsRatings.
        val friendsRatings = if (fullEpisode.apiUsersRatedEpisode.isEmpty()) {
            null
        } else {
            ContentSection.FriendsRatings(apiUserRatedEpisodeToUiData.mapList(fullEpisode.apiUsersRatedEpisode))
        }
        // Starting this before the show-details call lets the two requests overlap; with no
        // dispatcher given, it runs in the caller's context.
        val justWatchLinksDeferred = async {
            justWatchRepository.getContentStatus(ContentId(episodeId, ContentId.ContentType.EPISODE))
        }
        // If this fails, the method returns, but coroutineScope still waits for the pending
        // content-status request to finish before the caller gets the failure.
        val show = when (val result = apiShowRepository.getShowDetails(lightEpisode.showId, null, false)) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        val justWatchLinks = when (val result = justWatchLinksDeferred.await()) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        // canWatch is true only when a profile episode exists and has a watch date; it becomes the
        // second CheckBoxState argument, while the first is always false.
        val canWatch = lightUserEpisode?.watchDate != null
        // The air date is converted once for airDateUTC and again for isSoon, so a null air date
        // reaches isInFuture as null. commentsNew, isAddedToList, showWatchStatus and
        // isAllOnlineLinksVisible are fixed values here, and the user flags come from preferences
        // at this moment.
        Success(
            EpisodeInformationItem(
                episodeId = episodeId,
                episodeNumber = lightEpisode.episodeNumber,
                seasonNumber = lightEpisode.seasonNumber,
                episodeTitle = lightEpisode.title,
                episodeShortName = lightEpisode.shortName,
                airDateUTC = lightEpisode.airDateUTC?.let { DateUtils.toLocalDateTime(it) },
                drarerioRating = lightEpisode.rating?.rating,
                drarerioRatingVotersCount = lightEpisode.rating?.votes,
                episodeImageHash = lightEpisode.images.firstOrNull(),
                episodeBlurHash = lightEpisode.imageInfo?.blurhash,
                commentsCount = lightEpisode.commentsCount,
                commentsNew = 0,
                isSoon = DateUtils.isInFuture(lightEpisode.airDateUTC?.let { DateUtils.toLocalDateTime(it) }),
                userRating = lightUserEpisode?.rating,
                userRatingBackup = lightUserEpisode?.rating,
                isIgnored = lightUserEpisode?.isIgnored,
                watchState = CheckBoxState(false, canWatch),
                isAddedToList = null,
                isMovable = lightUserEpisode?.isMovable,
                watchDate = lightUserEpisode?.watchDate,
                showId = lightEpisode.showId,
                showTitle = show?.title,
                showTitleOriginal = show?.titleOriginal,
                showStatus = show?.status?.toUiShowStatus(),
                showWatchStatus = null,
                showImageHash = show?.images?.firstOrNull(),
                showBlurHash = show?.imageInfo?.blurhash,
                isAuthorized = preferences.isAuthorized,
                isPro = preferences.isPro,
                isFemale = preferences.gender == UserGender.FEMALE,
                isAllOnlineLinksVisible = false,
                onlineEmbed = lightEpisode.onlineEmbed,
                noteItem = lightUserEpisode?.note,
                friendsContainer = friendsRatings,
                onlineLinksContainer = lightEpisode.onlineLinkSection,
                justWatchLinks = justWatchLinks,
                prefCountry = preferences.country,
                ipCountry = CountryState.country,
                displayOriginalTitles = preferences.isOnlyOriginalTitles,
            ),
        )
    }

    /**
     * Calls unmarkEpisodeAsWatched and, like isEpisodeWatched, turns any success into
     * Success(true) whatever the payload.
     */
    override suspend fun isEpisodeRated(episodeId: Int): Result<Boolean> {
        return when (val result = apiListsRepository.unmarkEpisodeAsWatched(episodeId)) {
            is Success -> Success(true)
            is app.result.Failure -> result.retype()
        }
    }

    /**
     * Builds the share data from the two arguments alone, with no network call, and always returns
     * a non-null value; null titles and short names become empty strings.
     */
    override suspend fun getNextEpisode(episode: UiEpisodeSummary, show: ShowSummary): ShareEpisodeData? {
        return ShareEpisodeData(
            episodeId = episode.id,
            episodeTitle = episode.title ?: "",
            episodeShortName = episode.shortName ?: "",
            episodeImageHash = episode.imageHash,
            showTitle = show.title ?: "",
            showImageHash = show.imageHash,
        )
    }

    override suspend fun setEpisodesWatched(
        episodeIds: List<Int>,
        showId: Int,
        isWatched: Boolean,
    ): Result<Unit> {
        // isWatched decides which list receives the ids, checked when true and unchecked when
        // false; the other list is sent empty.
        val response = if (isWatched) {
            apiManageRepository.updateShowEpisodes(showId, episodeIds, emptyList())
        } else {
            apiManageRepository.updateShowEpisodes(showId, emptyList(), episodeIds)
        }
        // The success payload is dropped and a failure is rewrapped with the same error.
        return when (response) {
            is Success -> Success(Unit)
            is app.result.Failure -> app.result.Failure(response.error)
        }
    }

    override suspend fun isEpisodeFavorite(episodeId: Int): Result<Boolean> {
        val apiId = ApiUserListContentId(episodeId, ApiUserListContentType.EPISODE)
        // A non-null cache answer is returned without a network call; only a null result, meaning
        // a cache miss, leads to the profile fetch below.
        val cacheResult = cacheRepository.isInList(apiId)
        if (cacheResult != null) {
            return Success(cacheResult)
        }

        // A null isFavorite on the fetched profile episode counts as false.
        return when (val result = apiProfileRepository.fetchProfileEpisode(episodeId)) {
            is Success -> Success(result.data.isFavorite ?: false)
            is app.result.Failure -> result.retype()
        }
    }

    override suspend fun shiftEpisodeDate(episodeId: Int, shiftDays: Int): Result<Boolean> {
        // The Boolean from postponeEpisode is passed through as is.
        return when (val result = apiManageRepository.postponeEpisode(episodeId, shiftDays)) {
            is Success -> Success(result.data)
            is app.result.Failure -> result.retype()
        }
    }

    override suspend fun setEpisodeWatched(
        episodeId: Int,
        isWatched: Boolean,
        showId: Int?,
        getProfileEpisode: Boolean,
    ): Result<UiProfileEpisode?> {
        // isWatched is the state asked for: true marks the episode watched now, false clears its
        // watch.
        val watchResponse = if (isWatched) {
            apiManageRepository.markEpisodeWatched(episodeId)
        } else {
            // Only the clearing branch registers the id in pendingEpisodeIds, and the removal
            // below runs after either branch returns, so the id is held only while
            // unmarkEpisodeWatched is in flight.
            pendingEpisodeIds.add(episodeId)
            apiManageRepository.unmarkEpisodeWatched(episodeId)
        }
        pendingEpisodeIds.remove(episodeId)

        return when {
            // The failure check comes first, so a failed watch request never triggers the profile
            // re-fetch; the error is rewrapped to fit the UiProfileEpisode? result.
            watchResponse is app.result.Failure -> app.result.Failure(watchResponse.error)
            // The profile episode is re-fetched only when the caller asked for it and the mark
            // branch ran; in every other success case the result is null.
            !getProfileEpisode || !isWatched -> Success(null)
            else -> when (val result = showRepository.getEpisode(episodeId)) {
                is Success -> Success(result.data)
                is app.result.Failure -> app.result.Failure(result.error)
            }
        }
    }

    override suspend fun isEpisodeSkipped(episodeId: Int): Result<Boolean> {
        // Goes through the false branch of updateEpisodeFlag, which calls markEpisodeSkipped.
        return updateEpisodeFlag(episodeId, false)
    }

    override suspend fun updateSeasonEpisodes(
        showId: Int,
        checkedIds: List<Int>,
        uncheckedIds: List<Int>,
    ): Result<Unit> {
        // Both id lists go out in one request. markSeasonWatched and unmarkSeason both finish
        // through this method, and setEpisodesWatched makes the same request directly.
        return when (
            val result = apiManageRepository.updateShowEpisodes(
                showId = showId,
                checkedIds = checkedIds,
                unCheckedIds = uncheckedIds,
            )
        ) {
            is Success -> Success(Unit)
            is app.result.Failure -> result.retype()
        }
    }

    override suspend fun setEpisodeRating(
        episodeId: Int,
        rating: Int,
        getProfileEpisode: Boolean,
    ): Result<UiProfileEpisode?> {
        // The rating travels through setEpisodeWatchStatus. The re-fetch rule matches
        // setEpisodeWatched, except that it depends only on getProfileEpisode.
        val rateResponse = apiManageRepository.setEpisodeWatchStatus(episodeId, rating)
        return when {
            rateResponse is app.result.Failure -> app.result.Failure(rateResponse.error)
            !getProfileEpisode -> Success(null)
            else -> when (val result = showRepository.getEpisode(episodeId)) {
                is Success -> Success(result.data)
                is app.result.Failure -> app.result.Failure(result.error)
            }
        }
    }

    override suspend fun isEpisodeNew(episodeId: Int): Result<Boolean> {
        // Goes through the true branch of updateEpisodeFlag, which calls markEpisodeAsWatched.
        return updateEpisodeFlag(episodeId, true)
    }

    override suspend fun unmarkSeason(showId: Int, seasonNumber: Int, includeSpecials: Boolean): Result<Unit> {
        // Every id the season returns is sent as unchecked, with an empty checked list.
        val seasonEpisodeIds = when (val result = showRepository.getSeasonEpisodeIds(showId, seasonNumber)) {
            is Success -> result.data
            is app.result.Failure -> return result.retype()
        }
        return updateSeasonEpisodes(showId = showId, checkedIds = emptyList(), uncheckedIds = seasonEpisodeIds)
    }

    /**
     * All four loads run on Dispatchers.IO at the same time, so the total wait is roughly that of
     * the slowest load rather than their sum.
     */
    suspend fun getFullEpisode(episodeId: Int): Result<UiFullEpisode> = coroutineScope {
        // Load settings, configs and the episode in parallel
        val isAdInfoEnabledDeferred = async(Dispatchers.IO) { appSettingsRepository.isAdInfoEnabled() }
        val onlineLinkConfigsDeferred = async(Dispatchers.IO) { remoteConfig.getTabs() }
        val justWatchAvailableDeferred = async(Dispatchers.IO) { justWatchRepository.isContentAvailable() }
        val apiFullEpisodeDeferred = async(Dispatchers.IO) { apiBatchRepository.fetchEpisode(episodeId) }

        // The results are awaited in a fixed order. A failed ad setting therefore returns before
        // the episode result is even checked, and coroutineScope still waits for the other loads
        // to finish first.
        val isAdInfoEnabled = when (val result = isAdInfoEnabledDeferred.await()) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        val apiFullEpisode = when (val result = apiFullEpisodeDeferred.await()) {
            is Success -> result.data
            is app.result.Failure -> return@coroutineScope result.retype()
        }
        // These two values are used as they come, not unwrapped from a Result, so there is no
        // failure branch for them here.
        val onlineLinkConfigs = onlineLinkConfigsDeferred.await()
        val justWatchAvailable = justWatchAvailableDeferred.await()

        // The mapper merges the fetched episode with the link configs and both flags; the flags
        // are passed in as they are.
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
