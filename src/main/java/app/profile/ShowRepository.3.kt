/*
 * Serves show, episode, person and trailer data to the UI by calling the API repositories and
 * mapping their responses into UI models, as the ShowApi implementation. Most methods map the
 * payload of a Success and pass a Failure on through cast(). The batch methods start several
 * requests with async and decide, request by request, whether a failure aborts the whole result or
 * just leaves an empty value. The main path is getProfileShow: it starts its side requests and
 * calls getShowInformationByBatch, which calls getShowById, merges in the profile episodes and
 * picks a season with getSelectedSeasonNumber. getProfileShow then fills in episode details for
 * that season and assembles ShowScreenState.Loaded. The instance holds state across calls in two
 * timed trailer caches and a map of promo lists.
 */
package app.profile

import app.api.ApiListsRepository
import app.api.ApiMoviesRepository
import app.api.ApiProfileRepository
import app.api.ApiRecommendationRepository
import app.api.ApiShowRepository
import app.api.ApiSiteRepository
import app.cache.mutableTimedCacheFlow
import app.cache.putValue
import app.enums.SectionType
import app.enums.ShowInfoType
import app.model.ShowWatchStatus
import app.model.UserGender
import app.extensions.indexOfOrNull
import app.extensions.toDisplayDate
import app.extensions.toUriOrNull
import app.filters.FilterType
import app.helpers.LocaleProvider
import app.helpers.OnlineLinksFactory
import app.helpers.defaultCacheLifetime
import app.helpers.isYoutubeUrl
import app.items.SectionHeaderItem
import app.mappers.ApiProfileEpisodeSummaryToUiEpisodeSummary
import app.mappers.ApiProfileEpisodeToUiProfileEpisode
import app.mappers.ApiShowToUiShow
import app.mappers.ApiUserRatedShowToUiData
import app.mappers.DomainBannerOnTvShowToBannerOnTvShowItem
import app.mapper.UiEpisodeFullSummaryListMerger
import app.mappers.UiEpisodeFullSummaryToUiShowEpisode
import app.mappers.UiNewsSummaryToUiNewsItem
import app.ui.model.Genre
import app.ui.model.ListItem
import app.models.RatingBlock
import app.models.SeasonItem
import app.models.SeasonsItem
import app.models.ShowChipsItem
import app.models.ShowInfoItem
import app.ui.model.ShowSeasonsItem
import app.models.ShowSection
import app.ui.model.ShowStatus
import app.models.SpaceItem
import app.models.TextItem
import app.models.TextItemType
import app.models.UiEpisode
import app.ui.model.UiEpisodeFullSummary
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiPerson
import app.ui.model.UiProfileEpisode
import app.ui.model.UiShow
import app.models.UiShowSummary
import app.ui.model.UiShowTrends
import app.ui.model.UiYouTubeVideoInfo
import app.ui.model.WatchCountItem
import app.person.PersonHeaderItem
import app.preferences.Preferences
import app.repositories.AppSettingsRepository
import app.repositories.EntityRepository
import app.repositories.JustWatchRepository
import app.repositories.MoviesRepository
import app.env.NewsRepository
import app.env.RemoteConfigRepository
import app.repositories.ShowApi
import app.repositories.YouTubeRepository
import app.result.Failure
import app.result.Result
import app.result.Success
import app.storage.CacheRepository
import app.text.parseHtml
import app.utils.dpToPx
import app.utils.extractYoutubeId
import app.utils.formatCount
import app.utils.parallelMap
import app.utils.youtubeThumbnailUrl
import app.utils.youtubeWatchUrl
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
import ru.drarerio.app.ui.showhost.show.ShowScreenPage
import ru.drarerio.app.ui.showhost.show.ShowScreenState

/**
 * Holds no per-screen state. The only mutable members are the three cache fields below, so every
 * method call is otherwise independent of the others.
 */
class ShowRepository(
    private val apiListsRepository: ApiListsRepository,
    private val apiShowRepository: ApiShowRepository,
    private val apiRecommendationRepository: ApiRecommendationRepository,
    private val apiProfileRepository: ApiProfileRepository,
    private val apiSiteRepository: ApiSiteRepository,
    private val remoteConfig: RemoteConfigRepository,
    private val apiUserRatedShowToUiData: ApiUserRatedShowToUiData,
    private val domainBannerOnTvShowToBannerOnTvShowItem: DomainBannerOnTvShowToBannerOnTvShowItem,
    private val newsRepository: NewsRepository,
    private val youTubeRepository: YouTubeRepository,
    private val preferences: Preferences,
    private val apiShowToUiShow: ApiShowToUiShow,
    private val apiProfileEpisodeSummaryToUiEpisodeSummary: ApiProfileEpisodeSummaryToUiEpisodeSummary,
    private val uiEpisodeFullSummaryListMerger: UiEpisodeFullSummaryListMerger,
    private val uiEpisodeFullSummaryToUiShowEpisode: UiEpisodeFullSummaryToUiShowEpisode,
    private val apiProfileEpisodeToUiProfileEpisode: ApiProfileEpisodeToUiProfileEpisode,
    private val justWatchRepository: JustWatchRepository,
    private val cacheRepository: CacheRepository,
    private val apiMoviesRepository: ApiMoviesRepository,
    private val appSettingsRepository: AppSettingsRepository,
    private val uiNewsSummaryToUiNewsItem: UiNewsSummaryToUiNewsItem,
    private val entityRepository: EntityRepository,
    private val moviesRepository: MoviesRepository,
): ShowApi {
    // Trailer lists keyed by show id. getTrailers writes to it only on the oEmbed path, and
    // entries expire after defaultCacheLifetime().
    private val showTrailersCache = mutableTimedCacheFlow<Int, List<UiYouTubeVideoInfo>>(defaultCacheLifetime())
    // Kept apart from the show cache so that a movie and a show with the same numeric id never
    // share an entry.
    private val movieTrailersCache = mutableTimedCacheFlow<Int, List<UiYouTubeVideoInfo>>(defaultCacheLifetime())
    // Maps a promo list name to the show ids in that list. Each update replaces the whole map, and
    // nothing here removes or expires entries, so a list is fetched at most once per successful or
    // not-found answer.
    private val promoListsCache = MutableStateFlow(mapOf<String, List<Int>>())

    // True only when showId is among the ids of the named list. An empty list, which is cached on
    // LIST_NOT_FOUND or returned on other failures, disables the banner.
    private suspend fun isPromoBannerEnabledByApi(listName: String, showId: Int): Boolean {
        val enabledShowIds = getPromoListOfShowIds(listName)
        return showId in enabledShowIds
    }

    // updateAndGet applies the copy-and-put atomically and retries if another coroutine changed
    // the map at the same time. It then reads back the stored value for listName, so the result is
    // non-null in practice; the callers still fall back to emptyList().
    private fun cachePromoListOfShowIds(listName: String, value: List<Int>) = promoListsCache
        .updateAndGet { it.toMutableMap().apply { put(listName, value) } }[listName]

    // Maps the API person with toUi() and keeps the Result wrapper through withData.
    suspend fun getPerson(personId: Int): Result<UiPerson> =
        when (val person = apiShowRepository.getPerson(personId)) {
            is Success -> person.withData(person.data.toUi())
            is Failure -> person.cast()
        }

    // Converts the whole list with the mapper. Used by getShowInformationByBatch only when the
    // user is authorized.
    suspend fun getProfileEpisodes(showId: Int): Result<List<UiEpisodeSummary>> =
        when (val episodes = apiProfileRepository.getProfileEpisodes(showId)) {
            is Success -> Success(apiProfileEpisodeSummaryToUiEpisodeSummary.mapList(episodes.data))
            is Failure -> episodes.cast()
        }

    /**
     * Fetches a show list from backend and returns its show ids.
     * The result is kept in memory.
     */
    suspend fun getPromoListOfShowIds(listName: String?): List<Int> {
        // A null name means no promo list is configured, so no request is made.
        if (listName == null) return emptyList()
        // Read once. A cache hit returns without touching the network.
        val cache = promoListsCache.value
        // On Success, the ids of entries that have a null id are dropped before caching. For
        // example, the entries [id=5, id=null, id=9] cache [5, 9].
        return cache[listName] ?: apiShowRepository.getListShows(listName)
            .let { list ->
                when (list) {
                    is Success -> cachePromoListOfShowIds(listName, list.data.mapNotNull { it.id }) ?: emptyList()
                    is Failure -> {
                        // A missing list is cached as empty, so later calls stop asking the server
                        // for it.
                        if (list.error == DrareRioError.LIST_NOT_FOUND) {
                            cachePromoListOfShowIds(listName, emptyList()) ?: emptyList()
                        } else {
                            // Other errors are not cached, so the next call retries. Meanwhile any
                            // value stored concurrently by another caller is used, or else an
                            // empty list.
                            promoListsCache.value[listName] ?: emptyList()
                        }
                    }
                }
            }
    }

    // Each summary is converted with toUi() through parallelMap, and the input order is kept in
    // the resulting list.
    override suspend fun getCyreTro(): Result<List<UiShowSummary>> =
        when (val shows = apiListsRepository.getCyreTro()) {
            is Success -> Success(shows.data.parallelMap { s -> s.toUi() })
            is Failure -> shows.cast()
        }

    // The API payload is ignored: any Success becomes Success(true).
    override suspend fun addToFavorite(showId: Int): Result<Boolean> =
        when (val result = apiListsRepository.addToFavorites(showId)) {
            is Success -> Success(true)
            is Failure -> result.cast()
        }

    override suspend fun removeFromFavorite(showId: Int): Result<Boolean> =
        when (val result = apiListsRepository.removeFromFavorites(showId)) {
            is Success -> Success(true)
            is Failure -> result.cast()
        }

    // Genres whose name maps to null through toUi() are skipped, so the map can hold fewer entries
    // than the response.
    override suspend fun getGenres(): Result<Map<Int, Genre>> =
        when (val genres = apiShowRepository.getGenres()) {
            is Success -> {
                val result = mutableMapOf<Int, Genre>()
                // The genre id from the response becomes the map key. A repeated id keeps the last
                // genre that maps to a non-null value.
                genres.data.forEach { (genreId, genreName) ->
                    val genre = genreName.toUi() ?: return@forEach
                    result[genreId] = genre
                }
                Success(result)
            }
            is Failure -> genres.cast()
        }

    // Maps a single profile episode. Failures pass through unchanged.
    override suspend fun getProfileEpisode(episodeId: Int): Result<UiProfileEpisode> =
        when (val episode = apiProfileRepository.getProfileEpisode(episodeId)) {
            is Success -> Success(apiProfileEpisodeToUiProfileEpisode.map(episode.data))
            is Failure -> episode.cast()
        }

    // Loads everything the show page needs in one call. The show, news, cast and similar-shows
    // requests start at once, and the three profile requests start only for an authorized user.
    // coroutineScope waits for every started request, even when an early return hands back a
    // Failure.
    suspend fun getShowInformationByBatch(
        showId: Int,
        seasonNumber: Int?,
    ): Result<UiBatchShowInformation> = coroutineScope {
        // Episodes are requested here (withEpisodes = true) because the merger below needs
        // uiShow.episodes.
        val showDeferred = async { getShowById(showId, seasonNumber, true) }
        val articlesDeferred = async { newsRepository.getShowNews(showId) }
        val showCastDeferred = async { apiShowRepository.getShowCast(showId) }
        val similarShowsDeferred = async { apiShowRepository.getSimilarShows(showId) }
        // Read once, so that all three optional requests agree on whether they run.
        val isAuthorized = preferences.isAuthorized()
        // A null Deferred marks a request that was never started; the awaits below turn it into
        // null or an empty list.
        val profileShowDeferred = if (isAuthorized) {
            async { apiProfileRepository.getProfileShow(showId, false) }
        } else {
            null
        }
        val profileEpisodesDeferred = if (isAuthorized) {
            async { getProfileEpisodes(showId) }
        } else {
            null
        }
        val usersRatedShowDeferred = if (isAuthorized) {
            async { apiShowRepository.getUsersRatedShow(showId) }
        } else {
            null
        }

        // A failed show request fails the whole batch, because nothing else can be built without
        // it.
        val uiShow = when (val show = showDeferred.await()) {
            is Failure -> return@coroutineScope show.cast()
            is Success -> show.data
        }
        // For an authorized user, a failed profile-show request also fails the batch. For a guest
        // the value is null.
        val apiProfileShow = when (val profileShow = profileShowDeferred?.await()) {
            is Failure -> return@coroutineScope profileShow.cast()
            is Success -> profileShow.data
            null -> null
        }
        // A failed profile-episodes request fails the batch. Guests get an empty list, so the
        // merge sees no watch state.
        val profileEpisodes = when (val episodes = profileEpisodesDeferred?.await()) {
            is Failure -> return@coroutineScope episodes.cast()
            is Success -> episodes.data
            null -> emptyList()
        }
        // Combines the show's regular and special episode ids per season with the show's episodes
        // and the user's profile episodes into per-season lists of UiEpisodeFullSummary.
        val episodesBySeason = uiEpisodeFullSummaryListMerger.merge(
            uiShow.episodeIdsBySeason,
            uiShow.specialEpisodeIdsBySeason,
            uiShow.episodes,
            profileEpisodes,
        )
        // News, cast, similar shows and user ratings are optional: a failure becomes an empty list
        // instead of failing the batch.
        val articles = articlesDeferred.await().getOrNull() ?: emptyList()
        val showCast = showCastDeferred.await().getOrNull() ?: emptyList()
        val similarShows = similarShowsDeferred.await().getOrNull() ?: emptyList()
        val usersRatedShow = usersRatedShowDeferred?.await()?.getOrNull() ?: emptyList()
        // Uses the merged lists, so the choice can depend on the user's watched state.
        val selectedSeason = getSelectedSeasonNumber(uiShow.episodeIdsBySeason, episodesBySeason)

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

    // Passes count and days straight to the API and maps the trends with toUi().
    override suspend fun getTrends(count: Int, days: Int): Result<UiShowTrends> =
        when (val trends = apiShowRepository.getTrends(count, days)) {
            is Success -> trends.withData(trends.data.toUi())
            is Failure -> trends.cast()
        }

    // Passes the API Result through unchanged, with no mapping.
    override suspend fun isShowInCollection(showId: Int): Result<Boolean> = apiRecommendationRepository
            .isShowInCollection(showId)

    override suspend fun isShowHidden(showId: Int): Result<Boolean> = apiRecommendationRepository
            .isShowHidden(showId)

    // Trailers are taken from the cache when present. Otherwise they are built locally from the
    // API URLs (useOEmbedApi = false) or looked up through YouTubeRepository (useOEmbedApi =
    // true). Only the second path stores its result in the cache.
    override suspend fun getTrailers(showId: Int?, movieId: Int?, useOEmbedApi: Boolean): Result<List<UiYouTubeVideoInfo>> {
        // Callers must pass showId or movieId. When both are null, the !! throws a
        // NullPointerException.
        val id = showId ?: movieId!!
        // A showId of 0 counts as absent: the call then takes the movie branch below.
        val isShow = showId != null && showId != 0
        val cache = if (isShow) showTrailersCache else movieTrailersCache
        // get returns a timed entry, and its value is read to get the list. Any list found here
        // returns at once, whatever useOEmbedApi is.
        cache.value.get(id)?.value?.let { cachedData -> return Success(cachedData) }

        // Picks the API by the same isShow flag that chose the cache, so the cache and the data
        // source always match.
        val trailers = if (!isShow) {
            apiMoviesRepository.getTrailers(id)
        } else {
            apiShowRepository.getTrailers(id)
        }

        // The local path needs no extra network call and writes nothing to the cache, so each such
        // call asks the trailers API again.
        if (!useOEmbedApi) {
            return when (trailers) {
                is Success -> {
                    // Trailers without a URL, with a URL that does not parse as a URI, or with no
                    // extractable video id are dropped, so the result can be shorter than the API
                    // list.
                    val manualParsedUrls = trailers.data.mapNotNull { trailer ->
                        val youtubeUrl = trailer.url ?: return@mapNotNull null
                        val youtubeUri = youtubeUrl.toUriOrNull() ?: return@mapNotNull null
                        // A URL that is already a YouTube link is kept as is; any other URL is
                        // converted with youtubeWatchUrl first, and the trailer is dropped if that
                        // conversion gives null.
                        val url = if (youtubeUri.isYoutubeUrl) trailer.url else youtubeUrl.youtubeWatchUrl
                            ?: return@mapNotNull null

                        // The video id feeds both the thumbnail URL and the iframe embed markup
                        // below.
                        val videoId = url.extractYoutubeId ?: return@mapNotNull null
                        // The first and fourth fields stay null on this path, while the title
                        // comes from the API trailer.
                        UiYouTubeVideoInfo(
                            null,
                            videoId.youtubeThumbnailUrl,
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

        // Trailers with a null URL are skipped. A failure of the trailers API itself is returned
        // to the caller.
        val urls = when (trailers) {
            is Success -> trailers.data.mapNotNull { it.url }
            is Failure -> return trailers.cast()
        }

        // If the YouTube lookup fails, the result is an empty Success and nothing is cached, so a
        // later call tries again.
        return when (val videos = youTubeRepository.getVideosByUrls(urls)) {
            is Success -> {
                // Only a successful lookup is cached, under the id and in the cache chosen above.
                cache.putValue(id, videos.data)
                Success(videos.data)
            }
            is Failure -> Success(emptyList())
        }
    }

    // Thin wrapper that converts the API show into a UiShow with apiShowToUiShow. withEpisodes
    // decides whether the API includes episodes.
    suspend fun getShowById(
        showId: Int,
        seasonNumber: Int?,
        withEpisodes: Boolean,
    ): Result<UiShow> =
        when (val show = apiShowRepository.getShow(showId, seasonNumber, withEpisodes)) {
            is Success -> Success(apiShowToUiShow.map(show.data))
            is Failure -> show.cast()
        }

    // Two steps that depend on each other: the show id comes from the episode, and the show is
    // then fetched without episodes.
    override suspend fun getShowEpisodesIdsByEpisodeId(episodeId: Int): Result<List<Int>> = coroutineScope {
        // If the show id cannot be resolved, the method stops with that failure.
        val showId = when (val result = apiShowRepository.getShowIdByEpisodeId(episodeId)) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.cast()
        }
        // The result flattens the episode ids of every season count in their given order. A null
        // seasonCounts or null episodeIds gives empty output, not a failure.
        val showDeferred = async(Dispatchers.IO) { apiShowRepository.getShow(showId, null, false) }
        when (val show = showDeferred.await()) {
            is Success -> Success(
                show.data.seasonCounts?.flatMap { info -> info.episodeIds.orEmpty() } ?: emptyList()
            )
            is Failure -> show.cast()
        }
    }

    // Builds the person screen as a flat list of rows. All three requests run at the same time on
    // Dispatchers.IO, and any one failure fails the whole screen.
    override suspend fun getPersonInfo(personId: Int): Result<List<ListItem>> = coroutineScope {
        // Awaited before the other two, so a person failure is reported first even when the others
        // also failed.
        val personDeferred = async(Dispatchers.IO) { getPerson(personId) }
        val moviesDeferred = async(Dispatchers.IO) { apiShowRepository.getPersonMovies(personId) }
        val showsDeferred = async(Dispatchers.IO) { apiShowRepository.getPersonShows(personId) }

        // The movie and show lists are converted with parallelMap after their awaits.
        val person = when (val result = personDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.cast()
        }
        val movies = when (val result = moviesDeferred.await()) {
            is Success -> result.data.parallelMap { it.toUi() }
            is Failure -> return@coroutineScope result.cast()
        }
        val shows = when (val result = showsDeferred.await()) {
            is Success -> result.data.parallelMap { it.toUi() }
            is Failure -> return@coroutineScope result.cast()
        }

        // Row order is the header, then the biography, then TV shows, then movies. Each optional
        // section has its own header and a trailing spacer with a distinct key.
        val items = mutableListOf<ListItem>()
        val birthday = person.birthday
        val deathday = person.deathday
        // ChronoUnit.YEARS counts whole years only. For example, born 1950-06-01 and died
        // 2020-05-31 gives 69. A living person is measured against now, and without a birthday the
        // age is null.
        val age = if (deathday != null && birthday != null) {
            ChronoUnit.YEARS.between(birthday, deathday).toInt()
        } else if (birthday != null) {
            ChronoUnit.YEARS.between(birthday, OffsetDateTime.now()).toInt()
        } else {
            null
        }
        items.add(
            PersonHeaderItem(
                person.id,
                person.name,
                person.nameOriginal,
                person.photo,
                birthday?.toDisplayDate(),
                deathday?.toDisplayDate(),
                age,
                person.birthPlace,
            )
        )
        // The biography is parsed as HTML, and the section is added only when that text is not
        // null or blank.
        if (!person.biography.isNullOrBlank()) {
            items.add(SectionHeaderItem(SectionType.ACTOR_INFO))
            items.add(TextItem(TextItemType.DEFAULT, parseHtml(person.biography, false), true))
            items.add(SpaceItem("person_bio_last", 2131099743, null, dpToPx(8)))
        }
        // Empty show or movie lists leave out their whole section, header and spacer included.
        if (shows.isNotEmpty()) {
            items.add(SectionHeaderItem(SectionType.ACTOR_TV_SHOWS))
            items.addAll(shows)
            items.add(SpaceItem("person_shows_last", 2131099743, null, dpToPx(8)))
        }
        if (movies.isNotEmpty()) {
            items.add(SectionHeaderItem(SectionType.ACTOR_MOVIES))
            items.addAll(movies)
            items.add(SpaceItem("person_movies_last", 2131099743, null, dpToPx(8)))
        }
        Success(items)
    }

    // Selects the season of the first sorted episode; when all of that season's episodes are present,
    // moves on to the next season that still has an unwatched episode.
    private suspend fun getSelectedSeasonNumber(
        episodeIdsBySeason: Map<Int, List<Int>>,
        episodesBySeason: Map<Int, List<UiEpisodeFullSummary>>,
    ): SelectedSeason? {
        // Season positions come from the key order of episodeIdsBySeason, and contentIndex refers
        // to this order. With no seasons there is nothing to select.
        val seasonKeyList = episodeIdsBySeason.keys.toList()
        if (seasonKeyList.isEmpty()) return null
        // Sorting by season number is stable, so episodes keep their merged order within a season.
        val sortedEpisodes = episodesBySeason.values.flatten()
            .parallelMap { it }
            .sortedBy { it.seasonNumber }
        // The lowest season number among the merged episodes wins. With no episodes it falls back
        // to the first season key.
        val seasonNumber = sortedEpisodes.firstOrNull()?.seasonNumber
            ?: seasonKeyList.firstOrNull()
            ?: return null

        // Returns null if that season number is not a key of episodeIdsBySeason.
        val idx = seasonKeyList.indexOfOrNull(seasonNumber) ?: return null
        val selectedSeason = SelectedSeason(idx, seasonNumber)
        // A season counts as complete when its id count equals its episode count. For example, 10
        // ids and 10 merged episodes is complete, while 10 ids and 8 episodes returns the lowest
        // season at once.
        val isSeasonComplete = episodeIdsBySeason[seasonNumber]?.size ==
            sortedEpisodes.count { it.seasonNumber == seasonNumber }
        // An incomplete lowest season is selected at once.
        if (!isSeasonComplete) return selectedSeason

        // The index here counts positions in the reversed entry order of episodesBySeason. With
        // seasons [1, 2, 3], the reversed order is [3, 2, 1], and with contentIndex 0 the
        // candidates are season 2 (index 1) and then season 1 (index 2). The first candidate with
        // an episode not marked watched (a null profile episode counts as unwatched) is chosen. If
        // there is none, or its list is empty, the first choice stands.
        return episodesBySeason.entries
            .reversed()
            .withIndex()
            .firstOrNull { (index, entry) ->
                index > selectedSeason.contentIndex &&
                    entry.value.any { episode -> episode.profileEpisode?.isWatched != true }
            }
            ?.let { (index, entry) ->
                entry.value.firstOrNull()?.let { season ->
                    SelectedSeason(index, season.seasonNumber)
                }
            }
            ?: selectedSeason
    }

    // Delegates to the API, and its Result is returned unchanged.
    override suspend fun getShowSeasons(showId: Int, seasonNumber: Int?): Result<ShowSeasonsItem> = coroutineScope {
        apiShowRepository.getShowSeasons(showId, seasonNumber)
    }

    // The two cache flags go straight to the API call. A null from that call comes back as null,
    // unlike a Failure.
    override suspend fun getEpisodesBySeason(
        showId: Int,
        seasonNumber: Int,
        fromCache: Boolean,
        forceFromCache: Boolean,
    ): Result<List<UiEpisode>>? =
        when (val episodes = apiShowRepository.getEpisodesBySeason(showId, seasonNumber, fromCache, forceFromCache)) {
            is Success -> Success(episodes.data.parallelMap { s -> s.toUi() })
            is Failure -> episodes.cast()
            // Callers such as getProfileShow treat null as "no update" and keep the existing data.
            null -> null
        }

    // Returns the watched episodes of one season. Both lists are fetched at the same time, and a
    // failure of either one fails the call.
    override suspend fun getWatchedEpisodeIdsInSeasonByShowId(
        showId: Int,
        seasonNumber: Int,
    ): Result<List<Int>> = coroutineScope {
        // All the user's watched ids for the show, across every season.
        val watchedEpisodeIdsDeferred = async(Dispatchers.IO) { apiProfileRepository.getWatchedEpisodeIds(showId) }
        val seasonEpisodeIdsDeferred = async(Dispatchers.IO) {
            apiShowRepository.getSeasonEpisodeIds(showId, seasonNumber)
        }
        val watchedEpisodeIds = when (val result = watchedEpisodeIdsDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.cast()
        }
        // intersect keeps the order of the season list and removes duplicates. For example, season
        // [11, 12, 13] with watched [40, 13, 12] gives [12, 13].
        when (val result = seasonEpisodeIdsDeferred.await()) {
            is Success -> Success((result.data intersect watchedEpisodeIds).toList())
            is Failure -> result.cast()
        }
    }

    // Builds the whole loaded show screen on Dispatchers.IO. Side requests start first so that
    // they run during the batch load. The show, the profile data, the links setting, the show
    // progress and the user lists are required. Videos, news, cast, similar shows and ratings
    // become empty or null when they fail.
    override suspend fun getProfileShow(
        showId: Int,
        seasonNumber: Int?,
        colors: AdaptiveColors,
    ): Result<ShowScreenState.Loaded> = withContext(Dispatchers.IO) {
        // Read before the async blocks, because both the banner check and the banner item below
        // use it.
        val promoBanner = remoteConfig.getPromoBanner()
        val showAllLinksDeferred = async { appSettingsRepository.isShowAllOnlineLinksEnabled() }
        // With no promo banner configured, no promo list is fetched and the result is false.
        val isPromoBannerEnabledDeferred = async {
            promoBanner != null && isPromoBannerEnabledByApi(promoBanner.listName, showId)
        }
        // The trailers are always built locally here (useOEmbedApi = false), so this call never
        // writes to the trailer cache.
        val showProgressDeferred = async { apiProfileRepository.getShowProgress(showId) }
        val videosDeferred = async { getTrailers(showId, null, false) }
        val userListsDeferred = async { entityRepository.getShowLists(showId) }

        // A batch failure returns at once. withContext still waits for the side requests already
        // started before it returns.
        val information = when (val result = getShowInformationByBatch(showId, seasonNumber)) {
            is Success -> result.data
            is Failure -> return@withContext result.cast()
        }
        // The show's episodes and each season's list are reversed, and the episode lists on this
        // screen are built from the reversed order.
        val reversedShow = information.uiShow.copy(episodes = information.uiShow.episodes.reversed())
        val batchInfo = information.copy(
            uiShow = reversedShow,
            episodesBySeason = information.episodesBySeason.mapValues { it.value.reversed() },
        )

        // The order of the season chips follows the key order of episodeIdsBySeason, the same
        // order that contentIndex was computed against.
        val seasons = batchInfo.uiShow.episodeIdsBySeason.keys.toList()
        val selectedSeason = batchInfo.selectedSeason
        // No season chips are shown when the show has no seasons or no season could be selected.
        val seasonsItem = if (seasons.isNotEmpty() && selectedSeason != null) {
            // Marks the chip whose position equals contentIndex. If contentIndex is past the last
            // season, no chip is marked and the index falls back to 0.
            var selectedIndex: Int? = null
            val seasonItems = seasons.mapIndexed { index, season ->
                val isSelected = index == selectedSeason.contentIndex
                if (isSelected) {
                    selectedIndex = index
                }
                SeasonItem(season, isSelected, false, null)
            }
            // For example, seasons [1, 2, 3] with contentIndex 1 give the chips 1, 2 (selected)
            // and 3, with selectedIndex 1.
            SeasonsItem(batchInfo.showId, seasonItems, selectedIndex ?: 0)
        } else {
            null
        }

        // A mutable copy, so that the selected season can be replaced with detailed episodes while
        // batchInfo stays unchanged.
        val episodesBySeason = batchInfo.episodesBySeason.toMutableMap()
        // The season reported as selected by SeasonsItem decides which season's episode details
        // are loaded.
        val selectedSeasonItem = seasonsItem?.selectedSeason
        if (selectedSeasonItem != null) {
            val selectedSeasonNumber = selectedSeasonItem.number
            // The details are loaded only when at least one episode of the selected season has no
            // episode body. Other seasons keep their summaries.
            val hasEpisodeDetails = batchInfo.episodesBySeason[selectedSeasonNumber]
                ?.all { it.episode != null } == true
            val seasonEpisodes = batchInfo.episodesBySeason[selectedSeasonNumber]
            // A season that is missing or has an empty list is skipped, since there is nothing to
            // attach details to.
            if (!hasEpisodeDetails && !seasonEpisodes.isNullOrEmpty()) {
                // Reads from the cache if possible (fromCache = true, forceFromCache = false). A
                // failure aborts the whole screen.
                when (val result = getEpisodesBySeason(showId, selectedSeasonNumber, true, false)) {
                    is Success -> {
                        // Episodes are matched by id. A merged episode with no match in the result
                        // gets a null episode body.
                        val episodesById = result.data.associateBy { it.id }
                        episodesBySeason[selectedSeasonNumber] = seasonEpisodes.parallelMap { episode ->
                            episode.copy(episode = episodesById[episode.id])
                        }
                    }
                    is Failure -> return@withContext result.cast()
                    // A null answer leaves the season's summaries as they were.
                    null -> {}
                }
            }
        }

        // Flattens every season in map order, maps each episode, and regroups by season number.
        val showEpisodesBySeason = uiEpisodeFullSummaryToUiShowEpisode
            .mapList(episodesBySeason.values.flatten())
            .groupBy { it.seasonNumber }

        // The show's own links come first, and the official link, when present, is appended last.
        val onlineLinks = buildList {
            if (batchInfo.uiShow.onlineLinks.isNotEmpty()) {
                addAll(batchInfo.uiShow.onlineLinks)
            }
            batchInfo.uiShow.officialLink?.let { add(it) }
        }
        // The user's note exists only for an authorized user who has the show in the profile;
        // otherwise it is null.
        val note = batchInfo.apiProfileShow?.note?.toUi()
        val articlesSection = if (batchInfo.articles.isNotEmpty()) {
            ShowSection.Articles(batchInfo.articles)
        } else {
            null
        }
        // The user ratings are mapped only when the list is not empty.
        val usersRatingsSection = if (batchInfo.apiUsersRateShow.isEmpty()) {
            null
        } else {
            ShowSection.UsersRatings(apiUserRatedShowToUiData.mapList(batchInfo.apiUsersRateShow))
        }
        val castSection = if (batchInfo.showCast.isNotEmpty()) {
            ShowSection.Cast(batchInfo.showCast)
        } else {
            null
        }
        // The section is dropped if the list is empty before or after conversion.
        val similarShowsSection = if (batchInfo.similarTvShows.isEmpty()) {
            null
        } else {
            // Each similar show is converted with parallelMap before the emptiness check below.
            val similarShows = batchInfo.similarTvShows.parallelMap { it.toUi() }
            if (similarShows.isNotEmpty()) ShowSection.SimilarShows(similarShows) else null
        }

        val genres = batchInfo.genres
        val genresItem = if (genres.isNotEmpty()) {
            ShowChipsItem(
                titleRes = 2131952149,
                type = FilterType.GENRE,
                items = genres.map { genre -> ShowChipsItem.Chip(genre.name, null, genre.id.toString()) },
            )
        } else {
            null
        }

        val uiShow = batchInfo.uiShow
        // A blank description gives no description item.
        val descriptionItem = if (!uiShow.description.isBlank()) {
            TextItem(TextItemType.SHOW_DESCRIPTION, uiShow.description, true, 10, false)
        } else {
            null
        }
        // A rating of exactly 0.0 or a missing link hides the rating row. The same rule applies to
        // the IMDb row.
        val kinopoiskRatingItem = if (uiShow.kinopoiskRating == 0.0 || uiShow.kinopoiskUrl == null) {
            null
        } else {
            ShowInfoItem.Rating(
                ShowInfoType.RATING_KINOPOISK,
                uiShow.kinopoiskRating.toString(),
                uiShow.kinopoiskVotes.formatCount(true),
                uiShow.kinopoiskUrl,
            )
        }
        // Like the row above, IMDb needs a non-zero rating and a URL.
        val imdbRatingItem = if (uiShow.imdbRating == 0.0 || uiShow.imdbUrl == null) {
            null
        } else {
            ShowInfoItem.Rating(
                ShowInfoType.RATING_IMDB,
                uiShow.imdbRating.toString(),
                uiShow.imdbVotes.formatCount(true),
                uiShow.imdbUrl,
            )
        }
        val network = uiShow.network
        // The network chip needs both a name and a URL that are not blank, although only the name
        // and id go into the chip.
        val networkItem = if (network != null && !network.name.isBlank() && !network.url.isBlank()) {
            ShowChipsItem(
                titleRes = 2131952482,
                type = FilterType.SHOW_NETWORK,
                items = listOf(ShowChipsItem.Chip(network.name, null, network.id.toString())),
            )
        } else {
            null
        }
        val durationItem = if (!uiShow.duration.isBlank()) {
            ShowInfoItem.Text(ShowInfoType.SHOW_DURATION, uiShow.duration)
        } else {
            null
        }
        // True only when the user marked the show WATCHED and the show's status is ENDED. It also
        // drives the watch-count item below.
        val isWatchedAndEnded = batchInfo.apiProfileShow?.watchStatus == ApiShowWatchStatus.WATCHED &&
            batchInfo.uiShow.status == ShowStatus.ENDED

        // Awaited only after the local items are built, so the requests overlap that work. A
        // failure of the links setting aborts the screen.
        val showAllLinks = when (val result = showAllLinksDeferred.await()) {
            is Success -> result.data
            is Failure -> return@withContext result.cast()
        }
        // A trailer failure only hides the videos section.
        val videosSection = when (val result = videosDeferred.await()) {
            is Success -> if (result.data.isNotEmpty()) ShowSection.Videos(result.data) else null
            is Failure -> null
        }
        // The await is reached only when a banner is configured; otherwise the deferred just
        // finishes on its own.
        val bannerItem = if (promoBanner != null && isPromoBannerEnabledDeferred.await()) {
            domainBannerOnTvShowToBannerOnTvShowItem.map(promoBanner)
        } else {
            null
        }
        // The show progress is required: its error comes back as a new Failure.
        val showProgress = when (val result = showProgressDeferred.await()) {
            is Success -> result.data
            is Failure -> return@withContext Failure(result.error)
        }
        val userLists = when (val result = userListsDeferred.await()) {
            is Success -> result.data
            is Failure -> return@withContext result.cast()
        }
        // Combines the JustWatch flag, the collected links, the remote list of online services and
        // the show-all setting into an optional section and its items.
        val onlineLinksData = OnlineLinksFactory.create(
            justWatchRepository.isEnabled(),
            onlineLinks,
            remoteConfig.getOnlineServices(),
            showAllLinks,
        )

        // Guests and users with no status both get NOT_WATCHING.
        val watchStatus = batchInfo.apiProfileShow?.watchStatus?.toUiShowWatchStatus()
            ?: ShowWatchStatus.NOT_WATCHING
        val watchCount = batchInfo.apiProfileShow?.watchCount ?: 0
        val isFemale = preferences.getGender() == UserGender.FEMALE
        val image = batchInfo.uiShow.images.firstOrNull()
        val backdropUrl = batchInfo.uiShow.backdrop?.url
        val title = batchInfo.uiShow.title
        val titleOriginal = batchInfo.uiShow.titleOriginal
        // A show with no status is treated as ENDED for display.
        val status = batchInfo.uiShow.status ?: ShowStatus.ENDED
        val isAdult = batchInfo.uiShow.isAdult
        val isFeatured = batchInfo.uiShow.isFeatured
        // Without a profile show, the user's own rating is 0.
        val ratingBlock = RatingBlock(
            RatingBlock.Type.SHOW,
            batchInfo.apiProfileShow?.rating ?: 0f,
            batchInfo.apiProfileShow?.rating ?: 0f,
            batchInfo.uiShow.rating,
            batchInfo.uiShow.votes,
            batchInfo.uiShow.votes.formatCount(true),
            batchInfo.uiShow.isReleased,
        )
        val watchCountItem = WatchCountItem(watchCount, isWatchedAndEnded, isFemale, false, null)
        val userListsForInfo = userLists.toImmutableList()
        val userListsForActions = userLists.toImmutableList()
        val onlineLinksSection = onlineLinksData?.section
        val onlineLinkItems = onlineLinksData?.items
        // Read from preferences again rather than reused from the batch. The batch already used it
        // to decide whether the profile requests run.
        val isAuthorized = preferences.isAuthorized()
        val displaySettings = preferences.getDisplaySettings()
        val language = LocaleProvider.getLanguage()
        // A start date that is blank falls back to the release year. If both are missing, the date
        // is null.
        val airDate = batchInfo.uiShow.started?.takeUnless { it.isBlank() }
            ?: batchInfo.uiShow.year?.toString()
        val airDateItem = ShowInfoItem.Date(ShowInfoType.AIR_DATE, airDate, batchInfo.uiShow.ended)
        // The country chip shows the country title and carries the country code as its value. It
        // is hidden when the code is blank.
        val countryItem = if (!batchInfo.uiShow.countryCode.isBlank()) {
            ShowChipsItem(
                titleRes = 2131951895,
                type = FilterType.COUNTRY,
                items = listOf(
                    ShowChipsItem.Chip(batchInfo.uiShow.countryTitle, null, batchInfo.uiShow.countryCode)
                ),
            )
        } else {
            null
        }
        val watchersItem = ShowInfoItem.Text(
            ShowInfoType.COUNT_WATCHERS,
            batchInfo.uiShow.watchersCount.formatCount(true),
        )
        // A duration of 0 or less hides the episode-duration row.
        val episodeDurationItem = if (batchInfo.uiShow.episodeDuration > 0) {
            ShowInfoItem.Duration(ShowInfoType.EPISODE_DURATION, batchInfo.uiShow.episodeDuration)
        } else {
            null
        }
        val isFavorite = batchInfo.apiProfileShow?.isFavorite
        // Allowed only for released shows that the user has not already marked WATCHED; a guest
        // has a null status and so passes the first check.
        val canMarkWatched = batchInfo.apiProfileShow?.watchStatus != ApiShowWatchStatus.WATCHED &&
            batchInfo.uiShow.isReleased
        val isCompactMode = preferences.isCompactMode()
        val isReleased = batchInfo.uiShow.isReleased

        // The arguments are positional, so their order must match the constructor of
        // ShowScreenState.Loaded exactly. Literal false and null values fill the fields that this
        // method never computes.
        val loaded = ShowScreenState.Loaded(
            showId,
            isFavorite,
            canMarkWatched,
            false,
            ShowScreenPage.Info.Initial,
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
            isFeatured,
            isAdult,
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

    // fromCache is passed straight to the profile request.
    override suspend fun hasUserShowInProfile(showId: Int, fromCache: Boolean): Result<Boolean> =
        when (val profileShow = apiProfileRepository.getProfileShow(showId, fromCache)) {
            is Success -> {
                // A null status is treated as NOT_WATCHING.
                val watchStatus = profileShow.data.watchStatus?.toUiShowWatchStatus()
                    ?: ShowWatchStatus.NOT_WATCHING
                // Any status other than NOT_WATCHING counts as the show being in the profile.
                Success(watchStatus != ShowWatchStatus.NOT_WATCHING)
            }
            is Failure -> profileShow.cast()
        }

    // Reads the locally cached favorite state before going to the network, and does not write the
    // answer back to that cache.
    override suspend fun isShowFavorite(showId: Int): Result<Boolean> {
        val cachedFavorite = cacheRepository.getFavoriteState(
            ApiUserListContentId(showId, ApiUserListContentType.SHOW)
        )
        // A cached false is used as an answer too; only a missing entry falls through to the API.
        if (cachedFavorite != null) return Success(cachedFavorite)
        // Asks for the profile show with fromCache = true. A null isFavorite counts as not
        // favorite.
        return when (val profileShow = apiProfileRepository.getProfileShow(showId, true)) {
            is Success -> Success(profileShow.data.isFavorite ?: false)
            is Failure -> profileShow.cast()
        }
    }
}
