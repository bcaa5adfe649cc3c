/*
 * Turns data from several API interfaces into UI models for the show screen, person pages,
 * trailers, seasons and episode lists. On the main path, getShowColors starts side requests and
 * calls getShowInformationByBatch, which runs its own requests in parallel, merges episodes per
 * season and picks a season. getShowColors then reverses episode order, fills in missing episode
 * details for the chosen season and assembles one ShowScreenState.ShowData. Three in-memory caches
 * are shared across calls: timed trailer caches for shows and for movies, and a state flow mapping
 * promo list names to show ids. Most methods pass a Failure straight through, while optional
 * sections fall back to empty or null.
 */
package app.profile

import api.EntityApi
import api.EpisodeListApi
import api.ProfileApi
import api.ShowVisibilityApi
import api.SiteApi
import app.cache.mutableTimedCacheFlow
import app.cache.putValue
import app.data.cache.ApiCache
import app.env.ActivityApi
import app.env.ContentStatusApi
import app.env.AppSettingsRepository
import app.env.VideoApi
import app.filters2.FilterAlias
import app.mapper.ApiNewsToUiNews
import app.mapper.EpisodeMapper
import app.mapper.EpisodeSummaryMapper
import app.mapper.FeedItemMapper
import app.mapper.ShowMapper
import app.mapper.UiEpisodeFullSummaryListMerger
import app.mapper.UiEpisodeFullSummaryMapper
import app.mapper.UserRatedShowMapper
import app.model.FilterField
import app.model.ShowWatchStatus
import app.model.UserGender
import app.network.SettingsStore
import app.network.movies.MoviesRepository
import app.model.ContentFeed
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.formatDate
import app.ui.fragment.extractYoutubeId
import app.ui.fragment.formatCount
import app.ui.fragment.mapNotNullParallel
import app.ui.fragment.youtubeThumbnailUrl
import app.ui.fragment.youtubeWatchUrl
import app.ui.model.ContentId
import app.ui.model.ContentProfileLogicItem
import app.ui.model.ContentSection
import app.ui.model.DividerItem
import app.ui.sections.ExpandableItem
import app.ui.model.Genre
import app.ui.model.HtmlTextItem
import app.ui.model.HtmlTextType
import app.ui.model.LabeledFiltersItem
import app.ui.model.ListItem
import app.ui.model.PersonInfoItem
import app.ui.model.ShowSeasonItem
import app.ui.model.ShowSeasonsItem
import app.ui.model.ShowStatus
import app.ui.model.ShowSummary
import app.ui.model.TypedValue2
import app.ui.model.UiEpisodeFullSummary
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiPerson
import app.ui.model.UiProfileEpisode
import app.ui.model.UiProfileEpisodeSummary
import app.ui.model.UiShow
import app.ui.model.UiShowTrends
import app.ui.model.UiYouTubeVideoInfo
import app.ui.model.UnwatchedEpisodesContainer
import app.ui.model.WatchCountItem
import app.util.indexOfOrNull
import app.util.isInFuture
import app.util.toUriOrNull
import app.utils.WatchLinkFactory
import app.utils.DrareRioUriParser
import app.env.NewsRepository
import app.env.RemoteConfigRepository
import app.env.ShowApi
import app.result.Failure
import app.result.Result
import app.result.Success
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import ru.drarerio.app.data.network.models.profile.UiBatchShowInformation
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import ru.drarerio.app.ui.showhost.show.ShowScreenState
import ru.drarerio.app.ui.showhost.show.ShowViewModel
import app.utils.CountryState

/**
 * Implements ShowApi. Only the API interfaces, mappers and settings passed in here are used, plus
 * the three caches below; justWatchApi, appSettingsRepository and activityApi are public, the rest
 * private.
 */
class ShowRepository(
    private val apiListsRepository: EpisodeListApi,
    private val apiShowRepository: api.ShowApi,
    private val apiRecommendationRepository: ShowVisibilityApi,
    private val apiProfileRepository: ProfileApi,
    private val apiSiteRepository: SiteApi,
    private val remoteConfig: RemoteConfigRepository,
    private val apiUserRatedShowToUiData: UserRatedShowMapper,
    private val domainBannerOnTvShowToBannerOnTvShowItem: FeedItemMapper,
    private val newsRepository: NewsRepository,
    private val youTubeRepository: VideoApi,
    private val preferences: SettingsStore,
    private val apiShowToUiShow: ShowMapper,
    private val apiProfileEpisodeSummaryToUiEpisodeSummary: EpisodeSummaryMapper,
    private val uiEpisodeFullSummaryListMerger: UiEpisodeFullSummaryListMerger,
    private val uiEpisodeFullSummaryToUiShowEpisode: UiEpisodeFullSummaryMapper,
    private val apiProfileEpisodeToUiProfileEpisode: EpisodeMapper,
    val justWatchApi: ContentStatusApi,
    private val cacheRepository: ApiCache,
    private val apiMoviesRepository: api.MovieApi,
    val appSettingsRepository: AppSettingsRepository,
    private val uiNewsSummaryToUiNewsItem: ApiNewsToUiNews,
    val activityApi: ActivityApi,
    private val moviesRepository: MoviesRepository,
): ShowApi {
    /**
     * Timed cache from show id to trailer list, written only by the oEmbed path of getShowVideos.
     * It is kept apart from the movie cache so a show and a movie with the same numeric id never
     * share an entry.
     */
    private val showTrailersCache = mutableTimedCacheFlow<Int, List<UiYouTubeVideoInfo>>(cacheTtl)
    /**
     * Movie counterpart of showTrailersCache, keyed by movie id and filled the same way.
     */
    private val movieTrailersCache = mutableTimedCacheFlow<Int, List<UiYouTubeVideoInfo>>(cacheTtl)
    /**
     * Maps a promo list name to its show ids, with no expiry in this class. A list the backend
     * reports as not found is stored as an empty list, so it is not requested again.
     */
    private val promoListsCache = MutableStateFlow(mapOf<String, List<Int>>())

    /**
     * Returns false when listName is null, because getPromoListOfShowIds then yields an empty
     * list; otherwise it is a plain membership test.
     */
    suspend fun isPromoBannerEnabled(listName: String?, showId: Int): Boolean {
        val enabledShowIds = getPromoListOfShowIds(listName)
        return showId in enabledShowIds
    }

    /**
     * updateAndGet copies the map, adds or replaces the entry and swaps it in atomically, retrying
     * on contention so concurrent writes for other names are kept. It then reads back the value
     * just stored for listName.
     */
    private fun cachePromoListOfShowIds(listName: String, value: List<Int>) = promoListsCache
        .updateAndGet { it.toMutableMap().apply { put(listName, value) } }[listName]

    /**
     * Maps the person details to UiPerson while keeping the Success wrapper through withData; a
     * Failure is recast unchanged.
     */
    suspend fun getPerson(personId: Int): Result<UiPerson> =
        when (val person = apiShowRepository.getPersonDetails(personId)) {
            is Success -> person.withData(person.data.toUi())
            is Failure -> person.cast()
        }

    /**
     * The mapper may produce null for an entry; those entries are dropped, so the list can be
     * shorter than the API response.
     */
    suspend fun getProfileEpisodes(showId: Int): Result<List<UiProfileEpisodeSummary>> =
        when (val episodes = apiProfileRepository.fetchShowEpisodes(showId)) {
            is Success -> Success(apiProfileEpisodeSummaryToUiEpisodeSummary.mapList(episodes.data).filterNotNull())
            is Failure -> episodes.cast()
        }

    /**
     * Fetches a show list from backend and returns its show ids.
     * The result is kept in memory.
     */
    suspend fun getPromoListOfShowIds(listName: String?): List<Int> {
        // A null name returns at once, with no cache lookup and no request.
        if (listName == null) return emptyList()
        val cache = promoListsCache.value
        // A cached entry, including a cached empty list, is returned without a request. On a miss,
        // ids are taken from the list's shows, skipping shows with a null id, and stored.
        return cache[listName] ?: apiShowRepository.getListShows(listName)
            .let { list ->
                when (list) {
                    is Success -> cachePromoListOfShowIds(listName, list.data.mapNotNull { it.id }) ?: emptyList()
                    is Failure -> {
                        // A missing list is cached as empty, so later calls for the same name stop
                        // hitting the backend.
                        if (list.error == DrareRioError.LIST_NOT_FOUND) {
                            cachePromoListOfShowIds(listName, emptyList()) ?: emptyList()
                        } else {
                            // Other errors are not cached, so the next call retries. This returns
                            // whatever the cache holds at that moment, which another caller may
                            // have filled meanwhile, or else an empty list.
                            promoListsCache.value[listName] ?: emptyList()
                        }
                    }
                }
            }
    }

    /**
     * Each show in the list is mapped in parallel with toUi; shows that map to null are left out.
     */
    override suspend fun getWatchedShows(): Result<List<ShowSummary>> =
        when (val shows = apiListsRepository.fetchShowsInList()) {
            is Success -> Success(mapNotNullParallel(shows.data) { s -> s.toUi() })
            is Failure -> shows.cast()
        }

    /**
     * Calls markShowAsFullyWatched and returns Success(true) whenever that call succeeds, whatever
     * its payload; it never returns false.
     */
    override suspend fun isShowFavorite(showId: Int): Result<Boolean> =
        when (val result = apiListsRepository.markShowAsFullyWatched(showId)) {
            is Success -> Success(true)
            is Failure -> result.cast()
        }

    /**
     * Calls unmarkShowAsFullyWatched and, like isShowFavorite, returns true on any success.
     */
    override suspend fun isShowHidden(showId: Int): Result<Boolean> =
        when (val result = apiListsRepository.unmarkShowAsFullyWatched(showId)) {
            is Success -> Success(true)
            is Failure -> result.cast()
        }

    /**
     * Builds a map from genre id to Genre out of the getGenres response, not a count of episodes.
     */
    override suspend fun getEpisodeCounts(): Result<Map<Int, Genre>> =
        when (val genres = apiShowRepository.getGenres()) {
            is Success -> {
                val result = mutableMapOf<Int, Genre>()
                // Destructures each entry into id and name. An entry is skipped when its name maps
                // to null or its id is null; a repeated id keeps the last genre seen.
                genres.data.forEach { (genreId, genreName) ->
                    val genre = genreName.toUi() ?: return@forEach
                    result[genreId ?: return@forEach] = genre
                }
                Success(result)
            }
            is Failure -> genres.cast()
        }

    /**
     * One mapper call turns the profile episode into UiProfileEpisode; a Failure is recast.
     */
    override suspend fun getEpisode(episodeId: Int): Result<UiProfileEpisode> =
        when (val episode = apiProfileRepository.fetchProfileEpisode(episodeId)) {
            is Success -> Success(apiProfileEpisodeToUiProfileEpisode.map(episode.data))
            is Failure -> episode.cast()
        }

    /**
     * Starts every request before awaiting any of them. A failed show, profile show or profile
     * episode list fails the whole batch; failed news, history, related shows or user ratings only
     * leave that part empty. On an early return, coroutineScope still waits for the remaining
     * children to finish.
     */
    suspend fun getShowInformationByBatch(
        showId: Int,
        seasonNumber: Int?,
    ): Result<UiBatchShowInformation> = coroutineScope {
        val showDeferred = async { getShowById(showId, seasonNumber, true) }
        val articlesDeferred = async { newsRepository.getShowNews(showId) }
        val showCastDeferred = async { activityApi.getContentHistory(ContentId(showId, ContentId.ContentType.SHOW)) }
        // Related shows are requested with a limit of 10.
        val similarShowsDeferred = async { apiShowRepository.getRelatedShows(showId, 10) }
        // Read once, so the three profile requests are all either started or all skipped.
        val isAuthorized = preferences.isAuthorized
        val profileShowDeferred = if (isAuthorized) {
            async { apiProfileRepository.fetchProfileShow(showId, false) }
        } else {
            null
        }
        val profileEpisodesDeferred = if (isAuthorized) {
            async { getProfileEpisodes(showId) }
        } else {
            null
        }
        val usersRatedShowDeferred = if (isAuthorized) {
            async { apiShowRepository.getShowUserRatings(showId, null) }
        } else {
            null
        }

        // The show is awaited first because the merge and the season choice both need it.
        val uiShow = when (val show = showDeferred.await()) {
            is Failure -> return@coroutineScope show.cast()
            is Success -> show.data
        }
        val apiProfileShow = when (val profileShow = profileShowDeferred?.await()) {
            is Failure -> return@coroutineScope profileShow.cast()
            is Success -> profileShow.data
            // When the user is not authorized the deferred is null, so the profile show stays null
            // and no failure can come from it.
            null -> null
        }
        val profileEpisodes = when (val episodes = profileEpisodesDeferred?.await()) {
            is Failure -> return@coroutineScope episodes.cast()
            is Success -> episodes.data
            // Without authorization the merge gets no profile episodes, so no episode carries
            // watch data.
            null -> emptyList()
        }
        // Combines the season-to-episode-id map, the specials map, the show's episodes and the
        // profile episodes into one list of full summaries per season.
        val episodesBySeason = uiEpisodeFullSummaryListMerger.merge(
            uiShow.episodeIdsBySeason,
            uiShow.specialIdsBySeason,
            uiShow.episodes,
            profileEpisodes,
        )
        // dataOrNull hands null to the mapper when the news request failed.
        val articles = uiNewsSummaryToUiNewsItem.mapList(articlesDeferred.await().dataOrNull())
        val showCast = showCastDeferred.await().dataOrNull() ?: emptyList()
        val similarShows = similarShowsDeferred.await().dataOrNull() ?: emptyList()
        val usersRatedShow = usersRatedShowDeferred?.await()?.dataOrNull() ?: emptyList()
        // The season is chosen from the merged lists, so watch progress from the profile episodes
        // shapes the pick.
        val selectedSeason = getSelectedSeasonNumber(uiShow.episodeIdsBySeason, episodesBySeason)

        // Arguments are positional and must follow UiBatchShowInformation's parameter order.
        Success(
            UiBatchShowInformation(
                showId,
                apiProfileShow,
                articles,
                uiShow,
                uiShow.genres ?: emptyList(),
                episodesBySeason,
                usersRatedShow,
                showCast,
                similarShows,
                selectedSeason,
            )
        )
    }

    /**
     * Passes count and days on to getShowTrends and maps the result with toUi, keeping the Success
     * wrapper.
     */
    override suspend fun getUpcomingEpisodes(count: Int, days: Int): Result<UiShowTrends> =
        when (val trends = apiShowRepository.getShowTrends(count, days)) {
            is Success -> trends.withData(trends.data.toUi())
            is Failure -> trends.cast()
        }

    /**
     * Returns unhideShow's result as is.
     */
    override suspend fun isShowInCollection(showId: Int): Result<Boolean> = apiRecommendationRepository
            .unhideShow(showId)

    /**
     * Returns hideShow's result as is.
     */
    override suspend fun isShowWatchlisted(showId: Int): Result<Boolean> = apiRecommendationRepository
            .hideShow(showId)

    /**
     * Looks up the cache first, then fetches trailers. With useOEmbedApi false it builds video
     * info locally; with true it resolves the URLs through the video API and caches the result.
     */
    override suspend fun getShowVideos(showId: Int?, movieId: Int?, useOEmbedApi: Boolean): Result<List<UiYouTubeVideoInfo>> {
        // At least one id must be non-null; if both are null the !! throws a NullPointerException.
        val id = showId ?: movieId!!
        // A showId of 0 counts as a movie lookup; because ?: only falls back on null, id then
        // stays 0 instead of taking movieId.
        val isShow = showId != null && showId != 0
        val cache = if (isShow) showTrailersCache else movieTrailersCache
        // A cached entry with a non-null value returns at once and skips both requests.
        cache.value.get(id)?.value?.let { cachedData -> return Success(cachedData) }

        val trailers = if (!isShow) {
            apiMoviesRepository.fetchMovieTrailers(id)
        } else {
            apiShowRepository.getTrailers(id)
        }

        // This path never writes to the cache, so it fetches trailers again on every call.
        if (!useOEmbedApi) {
            return when (trailers) {
                is Success -> {
                    val manualParsedUrls = trailers.data.mapNotNull { trailer ->
                        val youtubeUrl = trailer.url ?: return@mapNotNull null
                        val youtubeUri = youtubeUrl.toUriOrNull() ?: return@mapNotNull null
                        // YouTube URLs are used as they are; any other URL goes through
                        // youtubeWatchUrl, and a null result drops the trailer.
                        val url = if (DrareRioUriParser.isYoutubeUrl(youtubeUri)) trailer.url else youtubeWatchUrl(youtubeUrl)
                            ?: return@mapNotNull null

                        // A trailer whose video id cannot be extracted is dropped, so every item
                        // built here has a thumbnail and an embed.
                        val videoId = extractYoutubeId(url) ?: return@mapNotNull null
                        // Only the thumbnail, the title and an iframe embed pointing at the video
                        // id are set; the other fields stay null.
                        UiYouTubeVideoInfo(
                            null,
                            youtubeThumbnailUrl(videoId),
                            trailer.title,
                            null,
                            """<iframe src='https://www.youtube.com/embed/$videoId'/>""",
                        )
                    }
                    Success(manualParsedUrls)
                }
                is Failure -> trailers.cast()
            }
        }

        // Trailers without a URL are left out before the lookup; a failed trailer fetch is
        // returned as a Failure.
        val urls = when (trailers) {
            is Success -> trailers.data.mapNotNull { it.url }
            is Failure -> return trailers.cast()
        }

        // Only a successful lookup is cached. A failed lookup returns an empty Success, so the
        // caller shows no trailers rather than an error, and the next call tries again.
        return when (val videos = youTubeRepository.getVideosByUrls(urls)) {
            is Success -> {
                cache.putValue(id, videos.data)
                Success(videos.data)
            }
            is Failure -> Success(emptyList())
        }
    }

    /**
     * A successful response with null data becomes Failure(UNKNOWN_ERROR), so a Success here
     * always holds a mapped show.
     */
    suspend fun getShowById(
        showId: Int,
        seasonNumber: Int?,
        episodes: Boolean,
    ): Result<UiShow> =
        when (val show = apiShowRepository.getShowDetails(showId, seasonNumber, episodes)) {
            is Success -> show.data?.let { Success(apiShowToUiShow.map(it)) } ?: Failure(DrareRioError.UNKNOWN_ERROR)
            is Failure -> show.cast()
        }

    /**
     * Runs in two steps: the episode details give the show id, then the show details without
     * episodes give the ids. Every season's episodeIds are flattened in seasonCounts order, and a
     * null list adds nothing.
     */
    override suspend fun getEpisodeIds(episodeId: Int): Result<List<Int>> = coroutineScope {
        val showId = when (val result = apiShowRepository.getEpisodeDetails(episodeId, false)) {
            is Success -> result.data.showId
            is Failure -> return@coroutineScope result.cast()
        }
        // The async is awaited straight away, so this only moves the call onto the IO dispatcher
        // and does not overlap it with other work.
        val showDeferred = async(Dispatchers.IO) { apiShowRepository.getShowDetails(showId, null, false) }
        when (val show = showDeferred.await()) {
            is Success -> Success(
                show.data?.seasonCounts?.flatMap { info -> info.episodeIds.orEmpty() } ?: emptyList()
            )
            is Failure -> show.cast()
        }
    }

    /**
     * Loads the person, their movie credits and their show credits in parallel on IO; any one
     * failure fails the page. It then builds the rows in a fixed order: info, bio, shows, movies.
     */
    override suspend fun getPersonShows(personId: Int): Result<List<ListItem>> = coroutineScope {
        val personDeferred = async(Dispatchers.IO) { getPerson(personId) }
        val moviesDeferred = async(Dispatchers.IO) { activityApi.getPersonCredits(personId, true) }
        val showsDeferred = async(Dispatchers.IO) { activityApi.getPersonCredits(personId, false) }

        val person = when (val result = personDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.cast()
        }
        // The credits become the rows the person page lists: movie rows and show rows with the roles.
        val movies = when (val result = moviesDeferred.await()) {
            is Success -> result.data.mapNotNull { it.movieWithRoles()?.toDetails(false) }
            is Failure -> return@coroutineScope result.cast()
        }
        // A new PersonShowsMapper is built for each credit; credits it maps to null are left out.
        val shows = when (val result = showsDeferred.await()) {
            is Success -> result.data.mapNotNull { PersonShowsMapper()(it) }
            is Failure -> return@coroutineScope result.cast()
        }

        val items = mutableListOf<ListItem>()
        val birthday = person.birthday
        val deathday = person.deathday
        // ChronoUnit.YEARS counts whole years, rounding down. A birthday one day short of 60 years
        // before the deathday gives 59. Without a deathday, age runs to now; without a birthday,
        // it is null.
        val age = if (deathday != null && birthday != null) {
            ChronoUnit.YEARS.between(birthday, deathday).toInt()
        } else if (birthday != null) {
            ChronoUnit.YEARS.between(birthday, OffsetDateTime.now()).toInt()
        } else {
            null
        }
        // The info row is always first, even when everything else is empty.
        items.add(
            PersonInfoItem(
                name = person.name,
                originalName = person.originalName,
                gender = person.gender,
                country = person.country,
                birthday = birthday?.formatDate(),
                deathday = deathday?.formatDate(),
                age = age,
                photo = person.images,
            )
        )
        // Each section is a header, its content and a divider with its own key. A blank bio, or an
        // empty show or movie list, leaves out the whole section, header included.
        if (!person.bio.isNullOrBlank()) {
            items.add(ExpandableItem(ContentFeed.ACTOR_INFO))
            items.add(HtmlTextItem(HtmlTextType.DEFAULT, person.bio, true))
            items.add(DividerItem("person_bio_last", 2131099743, null, dpToPxFloor(8)))
        }
        if (shows.isNotEmpty()) {
            items.add(ExpandableItem(ContentFeed.ACTOR_TV_SHOWS))
            items.addAll(shows)
            items.add(DividerItem("person_shows_last", 2131099743, null, dpToPxFloor(8)))
        }
        if (movies.isNotEmpty()) {
            items.add(ExpandableItem(ContentFeed.ACTOR_MOVIES))
            items.addAll(movies)
            items.add(DividerItem("person_movies_last", 2131099743, null, dpToPxFloor(8)))
        }
        Success(items)
    }

    // Selects the season of the first sorted episode; when all of that season's episodes are present,
    // moves on to the next season that still has an unwatched episode.
    private suspend fun getSelectedSeasonNumber(
        episodeIdsBySeason: Map<Int, List<Int>>,
        episodesBySeason: Map<Int, List<UiEpisodeFullSummary>>,
    ): SelectedSeason? {
        // Season indexes are positions in this map's key order, which the season bar also uses.
        val seasonKeyList = episodeIdsBySeason.keys.toList()
        // A show with no seasons has nothing to select.
        if (seasonKeyList.isEmpty()) return null
        // The identity lambda drops null entries. sortedBy keeps the merged order among episodes
        // of the same season.
        val sortedEpisodes = mapNotNullParallel(episodesBySeason.values.flatten()) { it }
            .sortedBy { it.seasonNumber }
        // Picks the lowest season number among merged episodes, or the first key when no episode
        // was merged.
        val seasonNumber = sortedEpisodes.firstOrNull()?.seasonNumber
            ?: seasonKeyList.firstOrNull()
            ?: return null

        // If that season number is not a key of episodeIdsBySeason, no season is selected.
        val idx = seasonKeyList.indexOfOrNull(seasonNumber) ?: return null
        val selectedSeason = SelectedSeason(idx, seasonNumber)
        // A season is complete when it holds as many merged entries as it has ids. With ids 10, 11
        // and 12 and three merged entries, season 1 is complete and the search moves on; with two
        // entries, season 1 is returned.
        val isSeasonComplete = episodeIdsBySeason[seasonNumber]?.size ==
            sortedEpisodes.count { it.seasonNumber == seasonNumber }
        if (!isSeasonComplete) return selectedSeason

        // The index tested against contentIndex is the position in the episodeIdsBySeason keys,
        // the same order the season bar uses. An episode with no
        // profile entry counts as unwatched. If no later season qualifies, the first pick stands.
        return seasonKeyList
            .withIndex()
            .firstOrNull { (index, season) ->
                index > selectedSeason.index &&
                    episodesBySeason[season].orEmpty()
                        .any { episode -> episode.profileEpisode?.hasWatchDate != true }
            }
            ?.let { (index, season) ->
                SelectedSeason(index, season)
            }
            ?: selectedSeason
    }

    /**
     * Passes both cache flags on to the API and maps each episode in parallel, dropping those that
     * map to null.
     */
    override suspend fun getSeasonEpisodes(
        showId: Int,
        seasonNumber: Int,
        fromCache: Boolean,
        forceFromCache: Boolean,
    ): Result<List<UiEpisodeSummary>> =
        when (val episodes = apiShowRepository.getSeasonEpisodes(showId, seasonNumber, fromCache, forceFromCache)) {
            is Success -> Success(mapNotNullParallel(episodes.data) { s -> s.toUi() })
            is Failure -> episodes.cast()
        }

    /**
     * Returns the ids of the season's episodes that also appear in the show's watched list;
     * intersect keeps the season list's order and drops duplicates.
     */
    override suspend fun getSeasonEpisodeIds(
        showId: Int,
        seasonNumber: Int,
    ): Result<List<Int>> = coroutineScope {
        // Watched entries with a null episodeId are ignored. A failed watched list fails the call
        // before the season result is checked.
        val watchedEpisodeIdsDeferred = async(Dispatchers.IO) { apiListsRepository.fetchShowEpisodeIds(showId) }
        val seasonEpisodeIdsDeferred = async(Dispatchers.IO) {
            // The season is read with fromCache true and forceFromCache false.
            getSeasonEpisodes(showId, seasonNumber, true, false)
        }
        val watchedEpisodeIds = when (val result = watchedEpisodeIdsDeferred.await()) {
            is Success -> result.data.mapNotNull { it.episodeId }
            is Failure -> return@coroutineScope result.cast()
        }
        when (val result = seasonEpisodeIdsDeferred.await()) {
            is Success -> Success((result.data.map { it.id } intersect watchedEpisodeIds.toSet()).toList())
            is Failure -> result.cast()
        }
    }

    /**
     * Builds the complete show screen state. The colors argument goes into the state unchanged,
     * and all work runs on the IO dispatcher.
     */
    override suspend fun getShowColors(
        showId: Int,
        seasonNumber: Int?,
        colors: AdaptiveColors?,
    ): Result<ShowScreenState.ShowData> = withContext(Dispatchers.IO) {
        // These requests run while the batch loads. Failure of the ad-info setting, the JustWatch
        // content or the emotions fails the screen, while failed videos or banner checks only
        // leave their section out.
        val promoBanner = remoteConfig.getScreenPolicy()
        val adInfoEnabledDeferred = async { appSettingsRepository.isAdInfoEnabled() }
        val isPromoBannerEnabledDeferred = async {
            // The banner needs both a policy and the show's presence in that policy's promo list.
            promoBanner != null && isPromoBannerEnabled(promoBanner.apiPromoListName, showId)
        }
        val showProgressDeferred = async { justWatchApi.getContentStatus(ContentId(showId, ContentId.ContentType.SHOW)) }
        // Uses the non-oEmbed path, which builds items locally and never fills the trailer cache.
        val videosDeferred = async { getShowVideos(showId, null, false) }
        val userListsDeferred = async { activityApi.getEntityRelations(showId, EntityApi.EntityType.SHOW) }

        // Awaited before the side requests, which keep running meanwhile. withContext still waits
        // for those children after an early return.
        val information = when (val result = getShowInformationByBatch(showId, seasonNumber)) {
            is Success -> result.data
            is Failure -> return@withContext result.cast()
        }
        // Episodes are reversed both in the show and in every season list, so the screen shows
        // them in the reverse of the merger's order.
        val reversedShow = information.uiShow.copy(episodes = information.uiShow.episodes.reversed())
        val batchInfo = information.copy(
            uiShow = reversedShow,
            episodesBySeason = information.episodesBySeason.mapValues { it.value.reversed() },
        )

        // Uses the same key order that getSelectedSeasonNumber indexed, so selectedSeason.index
        // points into this list.
        val seasons = batchInfo.uiShow.episodeIdsBySeason.keys.toList()
        val selectedSeason = batchInfo.selectedSeason
        // No season bar is built when the show has no seasons or none was selected.
        val seasonsItem = if (seasons.isNotEmpty() && selectedSeason != null) {
            var selectedIndex: Int? = null
            // Marks the item at the selected index; if no item matches, the bar falls back to
            // index 0.
            val seasonItems = seasons.mapIndexed { index, season ->
                val isSelected = index == selectedSeason.index
                if (isSelected) {
                    selectedIndex = index
                }
                ShowSeasonItem(season, isSelected, false, null)
            }
            ShowSeasonsItem(batchInfo.showId, seasonItems, selectedIndex ?: 0)
        } else {
            null
        }

        // A mutable copy, so the selected season's list can be replaced while the other seasons
        // stay as merged.
        val episodesBySeason = batchInfo.episodesBySeason.toMutableMap()
        val selectedSeasonItem = seasonsItem?.selectedSeason
        if (selectedSeasonItem != null) {
            val selectedSeasonNumber = selectedSeasonItem.seasonNumber
            // True only when the season's list exists and every entry has its episode details. An
            // empty list counts as true, and a missing list as false.
            val hasEpisodeDetails = batchInfo.episodesBySeason[selectedSeasonNumber]
                ?.all { it.episode != null } == true
            val seasonEpisodes = batchInfo.episodesBySeason[selectedSeasonNumber]
            // Details are fetched only when some are missing and the season has entries; a failed
            // fetch fails the whole screen.
            if (!hasEpisodeDetails && !seasonEpisodes.isNullOrEmpty()) {
                when (val result = getSeasonEpisodes(showId, selectedSeasonNumber, true, false)) {
                    is Success -> {
                        // Episodes are joined by id. An entry whose id the season response lacks
                        // gets null details, but it stays in the list, because the copy never
                        // returns null.
                        val episodesById = result.data.associateBy { it.id }
                        episodesBySeason[selectedSeasonNumber] = mapNotNullParallel(seasonEpisodes) { episode ->
                            episode.copy(episode = episodesById[episode.episodeId])
                        }
                    }
                    is Failure -> return@withContext result.cast()
                }
            }
        }

        // Maps the merged entries of every season, not just the selected one, into show-episode
        // items, drops nulls and groups them by season in order of first appearance.
        val showEpisodesBySeason = uiEpisodeFullSummaryToUiShowEpisode
            .mapList(episodesBySeason.values.flatten())
            .filterNotNull()
            .groupBy { it.seasonNumber }

        // The regular links come first; the exclusive link, when present, is added last.
        val onlineLinks = buildList {
            if (batchInfo.uiShow.onlineLinks.isNotEmpty()) {
                addAll(batchInfo.uiShow.onlineLinks)
            }
            batchInfo.uiShow.onlineLinkExclusive?.let { add(it) }
        }
        // The note is null when there is no profile show or it has no note.
        val note = batchInfo.apiProfileShow?.note?.toUi()
        // This and the next sections are null when their source list is empty, so the screen
        // leaves them out.
        val articlesSection = if (batchInfo.articles.isNotEmpty()) {
            ContentSection.ArticlesForContent(batchInfo.articles)
        } else {
            null
        }
        val usersRatingsSection = if (batchInfo.apiUsersRateShow.isEmpty()) {
            null
        } else {
            ContentSection.FriendsRatings(apiUserRatedShowToUiData.mapList(batchInfo.apiUsersRateShow))
        }
        val castSection = if (batchInfo.showCast.isNotEmpty()) {
            ContentSection.Cast(batchInfo.showCast)
        } else {
            null
        }
        val similarShowsSection = if (batchInfo.similarTvShows.isEmpty()) {
            null
        } else {
            // If every similar show maps to null, the section is left out even though the source
            // list was not empty.
            val similarShows = mapNotNullParallel(batchInfo.similarTvShows) { SimilarShowUiMapper().map(it) }
            if (similarShows.isNotEmpty()) ContentSection.SimilarShows(similarShows) else null
        }

        val genres = batchInfo.genres
        // Each genre becomes a filter value showing its title, with its id as a string for the
        // value.
        val genresItem = if (genres.isNotEmpty()) {
            LabeledFiltersItem(
                filterTitleRes = 2131952149,
                filterAlias = FilterAlias.GENRE,
                values = genres.map { genre -> LabeledFiltersItem.LabeledFilterValue(genre.title, null, genre.id.toString()) },
            )
        } else {
            null
        }

        val uiShow = batchInfo.uiShow
        // No description item is built when the description is blank.
        val descriptionItem = if (!uiShow.description.isBlank()) {
            HtmlTextItem(HtmlTextType.SHOW_DESCRIPTION, uiShow.description, true, 10, false)
        } else {
            null
        }
        // The item is left out when the rating is exactly 0.0 or there is no link. The voter count
        // is formatted with formatCount(true).
        val kinopoiskRatingItem = if (uiShow.kinopoiskRating == 0.0 || uiShow.kinopoiskUrl == null) {
            null
        } else {
            TypedValue2.WithLink(
                FilterField.RATING_KINOPOISK,
                uiShow.kinopoiskRating.toString(),
                uiShow.kinopoiskVoted.formatCount(true),
                uiShow.kinopoiskUrl,
            )
        }
        // Follows the same rule as the item above: a 0.0 rating or a null URL leaves it out.
        val imdbRatingItem = if (uiShow.imdbRating == 0.0 || uiShow.imdbUrl == null) {
            null
        } else {
            TypedValue2.WithLink(
                FilterField.RATING_IMDB,
                uiShow.imdbRating.toString(),
                uiShow.imdbVoted.formatCount(true),
                uiShow.imdbUrl,
            )
        }
        val network = uiShow.network
        // Needs a network with a non-blank title; its id becomes the filter value.
        val networkItem = if (network != null && !network.title.isBlank()) {
            LabeledFiltersItem(
                filterTitleRes = 2131952482,
                filterAlias = FilterAlias.SHOW_NETWORK,
                values = listOf(LabeledFiltersItem.LabeledFilterValue(network.title, null, network.id.toString())),
            )
        } else {
            null
        }
        // Total runtime is shown as given, and only when it is not blank.
        val durationItem = if (!uiShow.runtimeTotal.isBlank()) {
            TypedValue2.Default(FilterField.SHOW_DURATION, uiShow.runtimeTotal)
        } else {
            null
        }
        // True only for a show the profile marks as watched and whose status is ENDED; without a
        // profile show it is false.
        val isWatchedAndEnded = batchInfo.apiProfileShow?.watchStatus == ApiShowWatchStatus.WATCHED &&
            batchInfo.uiShow.status == ShowStatus.ENDED

        // The side requests are awaited only after the synchronous building, so they overlap it. A
        // failed ad-info setting fails the screen.
        val isAdInfoEnabled = when (val result = adInfoEnabledDeferred.await()) {
            is Success -> result.data
            is Failure -> return@withContext result.cast()
        }
        // A failed or empty video result only leaves out the trailers section.
        val videosSection = when (val result = videosDeferred.await()) {
            is Success -> if (result.data.isNotEmpty()) ContentSection.Trailers(result.data) else null
            is Failure -> null
        }
        // When the policy is null the deferred is not awaited; it has already returned false, and
        // withContext still waits for it.
        val bannerItem = if (promoBanner != null && isPromoBannerEnabledDeferred.await()) {
            domainBannerOnTvShowToBannerOnTvShowItem.map(promoBanner)
        } else {
            null
        }
        // Rebuilds the Failure from its error instead of recasting it; any failure here fails the
        // screen.
        val showProgress = when (val result = showProgressDeferred.await()) {
            is Success -> result.data
            is Failure -> return@withContext Failure(result.error)
        }
        // A failure to load the entity relations fails the screen.
        val userLists = when (val result = userListsDeferred.await()) {
            is Success -> result.data
            is Failure -> return@withContext result.cast()
        }
        // Combines content availability, the online links, the remote tabs and the ad-info flag.
        // The result may be null, which leaves both link fields null.
        val onlineLinksData = WatchLinkFactory.buildLinkSection(
            justWatchApi.isContentAvailable(),
            onlineLinks,
            remoteConfig.getTabs(),
            isAdInfoEnabled,
        )

        // A missing profile show, or one without a watch status, counts as NOT_WATCHING.
        val watchStatus = batchInfo.apiProfileShow?.watchStatus?.toUiShowWatchStatus()
            ?: ShowWatchStatus.NOT_WATCHING
        val watchCount = batchInfo.apiProfileShow?.watchCount ?: 0
        val isFemale = preferences.gender == UserGender.FEMALE
        // Uses the first image, or null when there are none. backdropUrl takes the blurhash from
        // the image info.
        val image = batchInfo.uiShow.images.firstOrNull()
        val backdropUrl = batchInfo.uiShow.imageInfo?.blurhash
        val title = batchInfo.uiShow.title
        val titleOriginal = batchInfo.uiShow.titleOriginal
        // A null show status is shown as ENDED.
        val status = batchInfo.uiShow.status ?: ShowStatus.ENDED
        val isTop250 = batchInfo.uiShow.isTop250
        val isTrending = batchInfo.uiShow.isTrending
        // The user's profile rating fills two slots, each 0f without a profile show, followed by
        // the show's public rating, its vote count and the formatted count.
        val ratingBlock = ContentProfileLogicItem(
            ContentProfileLogicItem.Type.SHOW,
            batchInfo.apiProfileShow?.rating ?: 0f,
            batchInfo.apiProfileShow?.rating ?: 0f,
            batchInfo.uiShow.rating,
            batchInfo.uiShow.voted,
            batchInfo.uiShow.voted.formatCount(true),
            batchInfo.uiShow.canRate,
        )
        val watchCountItem = WatchCountItem(watchCount, isWatchedAndEnded, isFemale, false, null)
        // The same user lists are turned into two separate immutable lists, one for the info block
        // and one for the actions.
        val userListsForInfo = userLists.toImmutableList()
        val userListsForActions = userLists.toImmutableList()
        val onlineLinksSection = onlineLinksData?.exclusiveOnlineLinkLink
        val onlineLinkItems = onlineLinksData?.watchedLinks
        val isAuthorized = preferences.isAuthorized
        val displaySettings = preferences.country
        val language = CountryState.country
        // A blank or missing start date falls back to the year as text; both can be null.
        val airDate = batchInfo.uiShow.started?.takeUnless { it.isBlank() }
            ?: batchInfo.uiShow.year?.toString()
        val airDateItem = TypedValue2.WithTwoStringsValue(FilterField.AIR_DATE, airDate, batchInfo.uiShow.ended)
        // A country item is built only when the country code is not blank, which also serves as
        // the filter value.
        val countryItem = if (!batchInfo.uiShow.country.isBlank()) {
            LabeledFiltersItem(
                filterTitleRes = 2131951895,
                filterAlias = FilterAlias.COUNTRY,
                values = listOf(
                    LabeledFiltersItem.LabeledFilterValue(batchInfo.uiShow.countryTitle, null, batchInfo.uiShow.country)
                ),
            )
        } else {
            null
        }
        val watchersItem = TypedValue2.Default(
            FilterField.COUNT_WATCHERS,
            batchInfo.uiShow.watchingTotal.formatCount(true),
        )
        // Episode runtime is shown only when it is above zero.
        val episodeDurationItem = if (batchInfo.uiShow.runtime > 0) {
            TypedValue2.WithIntValue(FilterField.EPISODE_DURATION, batchInfo.uiShow.runtime)
        } else {
            null
        }
        val isFavorite = batchInfo.apiProfileShow?.isFavorite
        // Marking as watched is offered when the profile status is not WATCHED and the show can be
        // rated; with no profile show only canRate counts.
        val canMarkWatched = batchInfo.apiProfileShow?.watchStatus != ApiShowWatchStatus.WATCHED &&
            batchInfo.uiShow.canRate
        val isCompactMode = preferences.isTestModeEnabled
        val isReleased = batchInfo.uiShow.canRate

        // The arguments are positional and must follow ShowData's parameter order exactly; the
        // literal false and null values fill fixed slots.
        val loaded = ShowScreenState.ShowData(
            showId,
            isFavorite,
            canMarkWatched,
            false,
            ShowViewModel.EpisodeItem.NoneItem,
            isWatchedAndEnded,
            image,
            backdropUrl,
            title,
            titleOriginal,
            watchStatus,
            status,
            false,
            false,
            isFemale,
            isTrending,
            isTop250,
            isReleased,
            false,
            false,
            colors,
            ratingBlock,
            null,
            watchCountItem,
            userListsForInfo,
            userListsForActions,
            false,
            onlineLinksSection,
            note,
            onlineLinkItems,
            showProgress,
            isAuthorized,
            displaySettings,
            language,
            descriptionItem,
            kinopoiskRatingItem,
            imdbRatingItem,
            airDateItem,
            countryItem,
            genresItem,
            networkItem,
            watchersItem,
            episodeDurationItem,
            durationItem,
            articlesSection,
            videosSection,
            usersRatingsSection,
            castSection,
            similarShowsSection,
            bannerItem,
            null,
            seasonsItem,
            showEpisodesBySeason,
            episodesBySeason,
            false,
            false,
            isCompactMode,
        )
        Success(loaded)
    }

    /**
     * True for any watch status other than NOT_WATCHING; a missing status counts as not followed.
     */
    override suspend fun isShowFollowed(showId: Int, fromCache: Boolean): Result<Boolean> =
        when (val profileShow = apiProfileRepository.fetchProfileShow(showId, fromCache)) {
            is Success -> {
                val watchStatus = profileShow.data.watchStatus?.toUiShowWatchStatus()
                    ?: ShowWatchStatus.NOT_WATCHING
                Success(watchStatus != ShowWatchStatus.NOT_WATCHING)
            }
            is Failure -> profileShow.cast()
        }

    /**
     * Checks the local list cache first; a non-null answer there skips the network. Otherwise it
     * reads the profile show with fromCache true and treats a null isFavorite as false.
     */
    override suspend fun isShowArchived(showId: Int): Result<Boolean> {
        val cachedFavorite = cacheRepository.isInList(
            ApiUserListContentId(showId, ApiUserListContentType.SHOW)
        )
        if (cachedFavorite != null) return Success(cachedFavorite)
        return when (val profileShow = apiProfileRepository.fetchProfileShow(showId, true)) {
            is Success -> Success(profileShow.data.isFavorite ?: false)
            is Failure -> profileShow.cast()
        }
    }

    /**
     * Gathers the ids of unwatched, already aired episodes into five lists. With seasonId null it
     * covers the whole show; otherwise it covers only that season.
     */
    override suspend fun getSeason(showId: Int, seasonId: Int?): Result<UnwatchedEpisodesContainer> =
        coroutineScope {
            // Collects the ids of profile episodes that have a watch date or are ignored. An
            // episode with no watch date but isIgnored true is included, so ignored episodes count
            // as done.
            val watchedOrIgnoredIds =
                async(Dispatchers.IO) {
                    when (val profileEpisodes = getProfileEpisodes(showId)) {
                        is Success -> {
                            Success(
                                mapNotNullParallel(profileEpisodes.data) {
                                    if (it.watchDate == null && !it.isIgnored) {
                                        null
                                    } else {
                                        it.id
                                    }
                                }.toSet(),
                            )
                        }
                        is Failure -> {
                            profileEpisodes.retype()
                        }
                    }
                }

            // Exactly one of the show and season requests is started, depending on whether
            // seasonId is null.
            val showDeferred = if (seasonId == null) {
                async(Dispatchers.IO,
                    block = { getShowById(showId, null, episodes = true) },
                )
            } else {
                null
            }

            val seasonDeferred =
                if (seasonId != null) {
                    async(Dispatchers.IO) { getSeasonEpisodes(showId, seasonId, true, false) }
                } else {
                    null
                }

            // A failed profile episode list fails the call, since unwatched episodes cannot be
            // told apart without it.
            val watchedIds =
                when (val watchedResult = watchedOrIgnoredIds.await()) {
                    is Success -> {
                        watchedResult.data
                    }
                    is Failure -> {
                        return@coroutineScope watchedResult.retype()
                    }
                }

            val airedWithAirDates = mutableListOf<Int>()
            val aired = mutableListOf<Int>()
            val airedIgnored = mutableListOf<Int>()
            val specials = mutableListOf<Int>()
            val specialIgnored = mutableListOf<Int>()

            val show =
                when (val showResult = showDeferred?.await()) {
                    is Success -> {
                        showResult.data
                    }
                    is Failure -> {
                        return@coroutineScope showResult.retype()
                    }
                    null -> {
                        null
                    }
                }

            val seasonEpisodes =
                when (val seasonResult = seasonDeferred?.await()) {
                    is Success -> {
                        seasonResult.data
                    }
                    is Failure -> {
                        return@coroutineScope seasonResult.retype()
                    }
                    null -> {
                        null
                    }
                }

            // This branch runs when the episode list is complete: the whole show with
            // allEpisodesInSeasons, or the fetched season. Episodes airing in the future are
            // dropped, those with no air date are kept, and toSet removes equal duplicates.
            if ((show != null && show.allEpisodesInSeasons) || seasonId != null) {
                (show?.episodes ?: seasonEpisodes)
                    ?.let { episodes ->
                        mapNotNullParallel(episodes) { episode ->
                            val airDate = episode.airDateUTC
                            if (airDate != null && airDate.isInFuture()) {
                                null
                            } else {
                                episode
                            }
                        }
                    }
                    ?.toSet()
                    ?.forEach { episode ->
                        if (episode.id in watchedIds) {
                            return@forEach
                        }
                        // Every remaining episode with an air date also goes into the combined
                        // list, specials included.
                        if (episode.airDateUTC != null) {
                            airedWithAirDates.add(episode.id)
                        }
                        // Sorting follows two questions: special or regular, and with or without
                        // an air date. A special with no air date lands only in specialIgnored; a
                        // regular episode with one lands in airedWithAirDates and aired.
                        if (episode.isSpecial) {
                            if (episode.airDateUTC != null) {
                                specials.add(episode.id)
                            } else {
                                specialIgnored.add(episode.id)
                            }
                        } else if (episode.airDateUTC != null) {
                            aired.add(episode.id)
                        } else {
                            airedIgnored.add(episode.id)
                        }
                    }
            } else if (show != null && !show.allEpisodesInSeasons) {
                val season = show.episodeIdsBySeason.keys.firstOrNull()
                if (season != null) {
                    val appearanceEpisodes =
                        when (
                            val episodes = getSeasonEpisodes(showId, season, true, false)
                        ) {
                            is Success -> {
                                // This keeps the ids of episodes that air in the future, the
                                // opposite of the first branch, so they can be subtracted below.
                                mapNotNullParallel(episodes.data) { episode ->
                                    val airDate = episode.airDateUTC
                                    if (airDate != null && airDate.isInFuture()) {
                                        episode.id
                                    } else {
                                        null
                                    }
                                }
                            }
                            is Failure -> {
                                return@coroutineScope episodes.retype()
                            }
                        }.toSet()

                    // Not yet aired and already watched or ignored episodes are left out
                    val showSpecialsIds = show.specialIdsBySeason.values.flatten().toSet()
                    // With show ids {1,2,3,4}, specials {4}, future {3} and watched {1}, unwatched
                    // is {2,4}, unwatched specials {4} and unwatched regular {2}.
                    val unwatchedSpecials = showSpecialsIds - appearanceEpisodes - watchedIds
                    val unwatchedEpisodes =
                        show.episodeIdsBySeason.values.flatten().toSet() - appearanceEpisodes - watchedIds
                    val unwatchedRegularEpisodes = unwatchedEpisodes - unwatchedSpecials

                    // This branch adds nothing to the two without-date lists.
                    airedWithAirDates.addAll(unwatchedEpisodes)
                    aired.addAll(unwatchedRegularEpisodes)
                    specials.addAll(unwatchedSpecials)
                }
            }

            Success(
                UnwatchedEpisodesContainer(
                    allEpisodesWithDates = airedWithAirDates,
                    episodesWithDates = aired,
                    episodesWithoutDates = airedIgnored,
                    specialsWithDates = specials,
                    specialsWithoutDates = specialIgnored,
                ),
            )
        }

    /**
     * Reads profile episodes through the given ProfileApi rather than the field, passing seasonId
     * as the id argument. Only a non-blank watch date counts, so episodes that are only ignored
     * are left out.
     */
    internal suspend fun loadWatchedEpisodeIds(profileApi: ProfileApi, seasonId: Int): Result<Set<Int>> =
        when (val summaries = profileApi.fetchShowEpisodes(seasonId)) {
            is Success ->
                Success(
                    mapNotNullParallel(summaries.data) { episode ->
                            if (episode.watchDate.isNullOrBlank()) {
                                null
                            } else {
                                episode.id
                            }
                        }
                        .toSet()
                )
            is Failure -> summaries.retype()
        }
}
