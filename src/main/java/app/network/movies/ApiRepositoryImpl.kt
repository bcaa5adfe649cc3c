/*
 * Turns app requests about shows, episodes, movies, notes, users, devices, the site and purchases
 * into calls on DrareRioServiceApi. Each call pairs an ApiSchema method with ApiParams and a Gson
 * TypeToken type that tells the service how to parse the answer into a Result. Most methods pass a
 * single call straight through. getShowById, getEpisodeDetails and searchUsersWithCount start
 * several calls at once with async inside coroutineScope, await them one by one, return the first
 * Failure they meet and otherwise merge the answers. The only state is the injected service, and
 * the private TypeToken subclasses at the end fix the generic answer types for Gson.
 */
package app.network.movies

import api.AdvertisingApi
import api.AuthApi
import api.NoteApi
import api.PurchaseApi
import api.ShowApi
import api.ShowVisibilityApi
import api.SiteApi
import api.UserApi
import api.WatchStatusApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.model.MovieWatchStatus
import app.result.Failure
import app.result.Result
import app.result.Success
import app.utils.UrlFactory
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.drarerio.app.data.network.models.ApiPerson
import ru.drarerio.app.data.network.models.ApiShowInLists
import ru.drarerio.app.data.network.models.ApiShowTrends
import ru.drarerio.app.data.network.models.ApiTrailer
import ru.drarerio.app.data.network.models.common.ApiAuthorizationEntity
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiGenre
import ru.drarerio.app.data.network.models.common.ApiMetaDetail
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiShow
import ru.drarerio.app.data.network.models.common.ApiShowFromCatalog
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.iap.InAppPurchase
import ru.drarerio.app.data.network.models.movies.ApiMovieWatchStatus
import ru.drarerio.app.data.network.models.notes.ApiNote
import ru.drarerio.app.data.network.models.shows.ApiFilter
import ru.drarerio.app.data.network.models.shows.ApiShowEpisode
import ru.drarerio.app.data.network.models.shows.ApiShowSearch
import ru.drarerio.app.data.network.models.shows.ApiShowTop
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus
import ru.drarerio.app.data.network.models.shows.ApiTopRequestBody
import ru.drarerio.app.data.network.models.shows.ApiUserRatedEpisode
import ru.drarerio.app.data.network.models.shows.ApiUserRatedShow
import ru.drarerio.app.data.network.models.site.ApiProduct
import ru.drarerio.app.data.network.models.users.ApiBatchUsersAndCount

/**
 * The backend calls of shows, episodes and their watch state, notes, users, the site and
 * purchases: each method sends one JSON-RPC call (or a few in parallel) through the service.
 */
class ApiRepositoryImpl(
    private val service: DrareRioServiceApi,
) : AuthApi, WatchStatusApi, ShowApi, PurchaseApi, UserApi, NoteApi, AdvertisingApi, ShowVisibilityApi, SiteApi {

    /**
     * Fetch a Show by ID, with its genres and its top/trends flags.
     *
     * @param showId Show ID
     * @param seasonNumber Season number passed along with the show request
     * @param save Whether the episodes are asked for along with the show
     */
    suspend fun getShowById(showId: Int, seasonNumber: Int?, save: Boolean): Result<ApiShow> =
        coroutineScope {
            // The restriction of the show page is checked along with the show.
            val onRestrictedShowUrl =
                UrlFactory.buildScreenUrl(UrlFactory.Screen.SHOW, showId, null).toString()

            // All four requests start here on Dispatchers.IO before any await, so they run in
            // parallel. An early return below still waits for the requests that are left, because
            // coroutineScope completes only after all its children finish.
            val genresMapAsync = async(Dispatchers.IO) { getGenres() }
            val metaDetailAsync = async(Dispatchers.IO) { getMetaDetail(onRestrictedShowUrl) }
            val showInListsAsync = async(Dispatchers.IO) { fetchShowInLists(listOf(showId)) }
            val showAsync = async(Dispatchers.IO) { showByIdFetch(showId, save, seasonNumber) }

            // Fetch all available genres
            val genresMap = genresMapAsync.await().run {
                // Success yields the genre map; a Failure is rewrapped by retype() as the
                // Result<ApiShow> this method returns, so a genre error fails the whole show
                // request.
                if (this is Success) data else return@coroutineScope (this as Failure).retype()
            }

            // Fetch meta detail and check content restriction
            val metaDetail = metaDetailAsync.await().run {
                // A failed metadata request also fails the show, even though the show itself may
                // have loaded.
                if (this is Success) data else return@coroutineScope (this as Failure).retype()
            }
            // isRestricted is nullable, so only an explicit true blocks the show; null or false
            // lets it through. This check runs before the show answer is awaited, so a restricted
            // show never reaches the merge below.
            if (metaDetail.isRestricted == true) return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)

            // Fetch official top and trends (if this show is available)
            val showInLists = showInListsAsync.await().run {
                // Only one id was asked for, so at most the first entry matters; an empty list
                // gives null, and top250 and trends then end up null on the show.
                if (this is Success) data.firstOrNull() else return@coroutineScope (this as Failure).retype()
            }

            val showSuccess = showAsync.await().run {
                // Here the Failure already has the type Result<ApiShow>, so it is returned as is,
                // with no retype().
                if (this is Success) this else return@coroutineScope this
            }
            // The Success object is kept as well, so the final copy below changes only its data.
            val showResult = showSuccess.data

            // Each genre id is looked up in the map, and ids the map lacks are dropped. For
            // example, genreIds [1, 7] with only genre 1 in the map gives a list holding just
            // genre 1. Null genreIds gives null genres, not an empty list.
            val genres = showResult.genreIds?.mapNotNull { genreId ->
                genresMap[genreId]
            }?.toCollection(arrayListOf())
            // The genres are merged together with the top250 and trends flags from the lists
            // answer into a copy of the fetched show.
            val show = showResult.copy(
                genres = genres,
                top250 = showInLists?.top250,
                trends = showInLists?.trends
            )

            // Copying showSuccess keeps whatever else the Success carries and swaps in the merged
            // show.
            showSuccess.copy(data = show)
        }

    /**
     * Season counts are always asked for. Note that the parameter order (withEpisodes before
     * seasonNumber) differs from getShowById.
     */
    private suspend fun showByIdFetch(showId: Int, withEpisodes: Boolean, seasonNumber: Int?): Result<ApiShow> =
        service.call(
            ApiSchema.SHOWS_GET_BY_ID,
            ApiParams(showId = showId, withEpisodes = withEpisodes, withSeasonCounts = true, seasonNumber = seasonNumber),
            ShowTypeToken().type
        )

    /**
     * Takes a list of ids, and the answer holds one ApiShowInLists per show found.
     */
    private suspend fun fetchShowInLists(showIds: List<Int>): Result<List<ApiShowInLists>> =
        service.call(ApiSchema.SHOWS_IN_LISTS, ApiParams(showIds = showIds), ShowInListsListTypeToken().type)

    // --- AuthApi ---

    override suspend fun signIn(login: String, email: String, password: String): Result<ApiAuthorizationEntity> =
        service.call(ApiSchema.AUTH_REGISTER, ApiParams(login = login, email = email, password = password), AuthorizationEntityTypeToken().type)

    // --- WatchStatusApi ---

    override suspend fun setEpisodeWatchStatus(episodeId: Int, rating: Int): Result<Boolean> =
        service.call(ApiSchema.MANAGE_CHECK_EPISODE, ApiParams(id = episodeId, rating = rating), BooleanTypeToken().type)

    /**
     * Checked and unchecked episode ids go to the backend together in a single call.
     */
    override suspend fun updateShowEpisodes(showId: Int, checkedIds: List<Int>, unCheckedIds: List<Int>): Result<Boolean> =
        service.call(
            ApiSchema.MANAGE_UPDATE_SHOW_EPISODES,
            ApiParams(showId = showId, checkedIds = checkedIds, unCheckedIds = unCheckedIds),
            BooleanTypeToken().type
        )

    /**
     * The rating is sent as a Float here, while episodes take an Int rating.
     */
    override suspend fun rateShow(showId: Int, rating: Float): Result<Boolean> =
        service.call(ApiSchema.MANAGE_RATE_SHOW, ApiParams(showId = showId, rating = rating), BooleanTypeToken().type)

    /**
     * Uses the same schema method as setEpisodeWatchStatus but leaves out the rating.
     */
    override suspend fun markEpisodeWatched(episodeId: Int): Result<Boolean> =
        service.call(ApiSchema.MANAGE_CHECK_EPISODE, ApiParams(id = episodeId), BooleanTypeToken().type)

    /**
     * The counterpart of markEpisodeWatched, with its own schema method.
     */
    override suspend fun unmarkEpisodeWatched(episodeId: Int): Result<Boolean> =
        service.call(ApiSchema.MANAGE_UNCHECK_EPISODE, ApiParams(id = episodeId), BooleanTypeToken().type)

    /**
     * shiftDays is the number of days the episode is moved by.
     */
    override suspend fun postponeEpisode(episodeId: Int, shiftDays: Int): Result<Boolean> =
        service.call(ApiSchema.MANAGE_POSTPONE_EPISODE, ApiParams(id = episodeId, shiftDays = shiftDays), BooleanTypeToken().type)

    /**
     * The status goes over the wire as its apiAlias string, not as the enum itself.
     */
    override suspend fun setShowWatchStatus(showId: Int, status: ApiShowWatchStatus): Result<Boolean> =
        service.call(ApiSchema.MANAGE_SET_SHOW_STATUS, ApiParams(showId = showId, status = status.apiAlias), BooleanTypeToken().type)

    /**
     * Sets how many times the show was rewatched through the re-watch method.
     */
    override suspend fun setShowWatchedCount(showId: Int, count: Int): Result<Boolean> =
        service.call(ApiSchema.MANAGE_RE_WATCH_SHOW, ApiParams(showId = showId, count = count), BooleanTypeToken().type)

    /**
     * As for shows, the movie status is sent as its apiAlias.
     */
    override suspend fun setMovieWatchStatus(movieId: Int, status: ApiMovieWatchStatus): Result<Boolean> =
        service.call(ApiSchema.MANAGE_SET_MOVIE_STATUS, ApiParams(movieId = movieId, status = status.apiAlias), BooleanTypeToken().type)

    /**
     * A null rating is sent as 0.
     */
    override suspend fun rateMovie(movieId: Int, rating: Float?, currentWatchStatus: MovieWatchStatus): Result<Boolean> =
        service.call(ApiSchema.MANAGE_RATE_MOVIE, ApiParams(movieId = movieId, rating = rating ?: 0), BooleanTypeToken().type)

    /**
     * The movie counterpart of setShowWatchedCount.
     */
    override suspend fun setMovieWatchedCount(movieId: Int, count: Int): Result<Boolean> =
        service.call(ApiSchema.MANAGE_RE_WATCH_MOVIE, ApiParams(movieId = movieId, count = count), BooleanTypeToken().type)

    // --- ShowApi ---

    override suspend fun getRelatedShows(showId: Int, limit: Int?): Result<List<ApiShowSummary>> =
        service.call(ApiSchema.SHOWS_RELATED, ApiParams(showId = showId, limit = limit), ShowSummaryListTypeToken().type)

    /**
     * count is nullable and is passed along as given.
     */
    override suspend fun getShowUserRatings(showId: Int, count: Int?): Result<List<ApiUserRatedShow>> =
        service.call(ApiSchema.SHOWS_FRIENDS_RATED_SHOW, ApiParams(showId = showId, count = count), UserRatedShowListTypeToken().type)

    /**
     * Takes the same search object as searchShowsCatalog, so the count fits the catalog pages.
     */
    override suspend fun countShows(filters: ApiShowSearch): Result<Int> =
        service.call(ApiSchema.SHOWS_COUNT, ApiParams(search = filters), IntegerTypeToken().type)

    /**
     * page and pageSize go to the backend unchanged, and paging happens on the server.
     */
    override suspend fun searchShowsCatalog(filters: ApiShowSearch, page: Int, pageSize: Int): Result<List<ApiShowFromCatalog>> =
        service.call(ApiSchema.SHOWS_GET_CATALOG, ApiParams(search = filters, page = page, pageSize = pageSize), ShowFromCatalogListTypeToken().type)

    /**
     * Only the mode string is taken from the request body.
     */
    override suspend fun getTopShows(mode: ApiTopRequestBody, count: Int): Result<List<ApiShowTop>> =
        service.call(ApiSchema.SHOWS_TOP, ApiParams(mode = mode.mode, count = count), ShowTopListTypeToken().type)

    /**
     * listName picks a promo list on the backend.
     */
    override suspend fun getListShows(listName: String): Result<List<ApiShowSummary>> =
        service.call(ApiSchema.SHOWS_PROMO_LIST, ApiParams(list = listName), ShowSummaryListTypeToken().type)

    override suspend fun getShowFilters(search: ApiShowSearch, fromCache: Boolean): Result<List<ApiFilter>> =
        service.call(ApiSchema.SHOWS_FILTERS, ApiParams(search = search), FilterListTypeToken().type)

    /**
     * count and days are both passed to the trends call.
     */
    override suspend fun getShowTrends(count: Int, days: Int): Result<ApiShowTrends> =
        service.call(ApiSchema.SHOWS_TRENDS, ApiParams(count = count, days = days), ShowTrendsTypeToken().type)

    /**
     * The genre list is keyed by id with associateBy. With duplicate ids the last genre wins, and
     * a genre with a null id is stored under the null key.
     */
    override suspend fun getGenres(): Result<Map<Int?, ApiGenre>> =
        when (val result = service.call<List<ApiGenre>>(ApiSchema.SHOWS_GENRES, ApiParams(), GenreListTypeToken().type)) {
            is Success -> result.withData(result.data.associateBy { it.id })
            is Failure -> result.retype()
        }

    /**
     * Trailers are fetched for a single show id.
     */
    override suspend fun getTrailers(showId: Int): Result<List<ApiTrailer>> =
        service.call(ApiSchema.SHOWS_TRAILERS, ApiParams(showId = showId), TrailerListTypeToken().type)

    /**
     * The id is sent as episodeId here, not as id as in the episode calls.
     */
    override suspend fun getEpisodeWatchCount(episodeId: Int): Result<Int> =
        service.call(ApiSchema.SHOWS_EPISODE_WATCH_COUNT, ApiParams(episodeId = episodeId), IntegerTypeToken().type)

    /**
     * Delegates to getShowById, so callers get the same genre, restriction and list merging.
     * withEpisodes becomes its save argument.
     */
    override suspend fun getShowDetails(showId: Int, seasonNumber: Int?, withEpisodes: Boolean): Result<ApiShow?> =
        getShowById(showId, seasonNumber, withEpisodes)

    /**
     * Only the show id and season number are sent.
     */
    override suspend fun getSeasonEpisodes(showId: Int, seasonNumber: Int, fromCache: Boolean, forceFromCache: Boolean): Result<List<ApiEpisodeSummary>> =
        service.call(ApiSchema.SHOWS_SEASON_EPISODES, ApiParams(showId = showId, seasonNumber = seasonNumber), EpisodeSummaryListTypeToken().type)

    /**
     * The episode version of getShowUserRatings.
     */
    override suspend fun getEpisodeUserRatings(episodeId: Int, count: Int?): Result<List<ApiUserRatedEpisode>> =
        service.call(ApiSchema.SHOWS_EPISODE_USER_RATINGS, ApiParams(episodeId = episodeId, count = count), UserRatedEpisodeListTypeToken().type)

    /**
     * The episode with the restriction and comment flags of its page; restricted content fails
     * with CONTENT_RESTRICTED unless [ignoreRestriction] is true.
     */
    override suspend fun getEpisodeDetails(episodeId: Int, ignoreRestriction: Boolean): Result<ApiShowEpisode> = coroutineScope {
        // The episode page URL is the key for the metadata lookup, in the same way as the show
        // page URL in getShowById.
        val episodeUrl = UrlFactory.buildScreenUrl(UrlFactory.Screen.EPISODE, episodeId, null).toString()
        // Metadata and episode requests start in parallel, then are awaited in that order.
        val metaDeferred = async(Dispatchers.IO) { getMetaDetail(episodeUrl) }
        val episodeDeferred = async(Dispatchers.IO) {
            service.call<ApiShowEpisode>(ApiSchema.SHOWS_EPISODE, ApiParams(id = episodeId), ShowEpisodeTypeToken().type)
        }
        // A metadata Failure fails the episode even when ignoreRestriction is true.
        val metaDetail = when (val result = metaDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        // For example, isRestricted true with ignoreRestriction false gives CONTENT_RESTRICTED.
        // With ignoreRestriction true the episode is returned and carries isRestricted = true.
        if (metaDetail.isRestricted == true && !ignoreRestriction) return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)
        // On success the episode gets hideComments and isRestricted from the page metadata. An
        // episode Failure already has the right type and is returned as is.
        when (val result = episodeDeferred.await()) {
            is Success -> result.withData(result.data.copy(hideComments = metaDetail.hideComments, isRestricted = metaDetail.isRestricted))
            is Failure -> result
        }
    }

    /**
     * A single person is fetched by id.
     */
    override suspend fun getPersonDetails(personId: Int): Result<ApiPerson> =
        service.call(ApiSchema.SHOWS_PERSON, ApiParams(personId = personId), PersonTypeToken().type)

    /**
     * Unlike getShowDetails, this skips genres, the restriction check and the top and trends
     * flags, and asks for no episodes or season.
     */
    override suspend fun getShowInfo(showId: Int): Result<ApiShow?> = showByIdFetch(showId, false, null)

    // --- PurchaseApi ---

    /** The receipt of a Google Play purchase; the backend answers 404 for an invalid one. */
    override suspend fun checkInAppPurchase(purchase: InAppPurchase): Result<Boolean> =
        service.call(
            ApiSchema.IAP_VALIDATE_RECEIPT_ANDROID_GOOGLE,
            ApiParams(payload = purchase.orderId, product = purchase.sku, token = purchase.purchaseToken),
            BooleanTypeToken().type
        )

    // --- UserApi ---

    override suspend fun isLoginAvailable(login: String): Result<Boolean> =
        service.call(ApiSchema.USERS_IS_LOGIN_AVAILABLE, ApiParams(login = login), BooleanTypeToken().type)

    /**
     * The query and paging values are passed unchanged.
     */
    override suspend fun searchUsers(query: String, page: Int, pageSize: Int): Result<List<ApiUser>> =
        service.call(ApiSchema.USERS_SEARCH, ApiParams(query = query, page = page, pageSize = pageSize), UserListTypeToken().type)

    /**
     * The page of users and the total count are fetched in parallel on the caller's dispatcher.
     */
    override suspend fun searchUsersWithCount(query: String, page: Int, pageSize: Int): Result<ApiBatchUsersAndCount> = coroutineScope {
        // searchUsers is reused, so both paths send the same search parameters.
        val users = async { searchUsers(query, page, pageSize) }
        // The count ignores paging and depends only on the query.
        val count = async { service.call<Int>(ApiSchema.USERS_COUNT, ApiParams(query = query), IntegerTypeToken().type) }
        // A users Failure is reported before the count is looked at.
        val usersResult = when (val result = users.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        // Both results are joined into one ApiBatchUsersAndCount. A count Failure fails the batch
        // even when the users loaded.
        when (val result = count.await()) {
            is Success -> result.withData(ApiBatchUsersAndCount(usersResult, result.data))
            is Failure -> result.retype()
        }
    }

    /**
     * Checks whether the given login is followed.
     */
    override suspend fun isUserFollowing(login: String): Result<Boolean> =
        service.call(ApiSchema.USERS_IS_FOLLOWING, ApiParams(login = login), BooleanTypeToken().type)

    // --- NoteApi ---

    override suspend fun addNote(entityId: Int, entityType: String, text: String): Result<ApiNote> =
        service.call(ApiSchema.NOTES_ADD, ApiParams(entityId = entityId, entityType = entityType, text = text), NoteTypeToken().type)

    /**
     * Notes are paged by entity type.
     */
    override suspend fun getNotes(entityType: String, page: Int, pageSize: Int): Result<List<ApiNote>> =
        service.call(ApiSchema.NOTES_GET, ApiParams(entityType = entityType, page = page, pageSize = pageSize), NoteListTypeToken().type)

    /**
     * The id goes out under the noteId key.
     */
    override suspend fun deleteNote(id: Int): Result<Boolean> =
        service.call(ApiSchema.NOTES_DELETE, ApiParams(noteId = id), BooleanTypeToken().type)

    /**
     * Uses the same noteId key as deleteNote.
     */
    override suspend fun rateNote(id: Int): Result<Boolean> =
        service.call(ApiSchema.NOTES_RATE, ApiParams(noteId = id), BooleanTypeToken().type)

    /**
     * Counts the notes for one entity type.
     */
    override suspend fun countNotes(entityType: String): Result<Int> =
        service.call(ApiSchema.NOTES_COUNT, ApiParams(entityType = entityType), IntegerTypeToken().type)

    // --- AdvertisingApi ---

    override suspend fun registerDevice(token: String?, gaid: String?): Result<Boolean> =
        service.call(ApiSchema.PROFILE_REGISTER_DEVICE, ApiParams(token = token, gaid = gaid), BooleanTypeToken().type)

    // --- ShowVisibilityApi ---

    override suspend fun hideShow(showId: Int): Result<Boolean> =
        service.call(ApiSchema.SHOWS_HIDE, ApiParams(showId = showId), BooleanTypeToken().type)

    /**
     * The counterpart of hideShow.
     */
    override suspend fun unhideShow(showId: Int): Result<Boolean> =
        service.call(ApiSchema.SHOWS_UNHIDE, ApiParams(showId = showId), BooleanTypeToken().type)

    // --- SiteApi ---

    override suspend fun getMetaDetail(url: String): Result<ApiMetaDetail> =
        service.call(ApiSchema.SITE_META, ApiParams(url = url), MetaDetailTypeToken().type)

    /**
     * Sends empty params.
     */
    override suspend fun getProducts(fromCache: Boolean): Result<List<ApiProduct>> =
        service.call(ApiSchema.SITE_PRODUCTS, ApiParams(), ProductListTypeToken().type)

    /**
     * Popular shows come from the site method, with the same summary type as related and promo
     * lists.
     */
    override suspend fun getTrendingShows(count: Int): Result<List<ApiShowSummary>> =
        service.call(ApiSchema.SITE_SHOWS_POPULAR, ApiParams(count = count), ShowSummaryListTypeToken().type)
}

/**
 * Subclassing TypeToken captures the full generic type at runtime, so Gson can parse the answer
 * into this class. getType() on an instance gives the Type that service.call receives.
 */
private class ShowTypeToken : TypeToken<ApiShow>()

/**
 * For list answers the subclass keeps the element type, which a plain List class would lose to
 * erasure.
 */
private class ShowInListsListTypeToken : TypeToken<List<ApiShowInLists>>()

/**
 * The answer type for signIn.
 */
private class AuthorizationEntityTypeToken : TypeToken<ApiAuthorizationEntity>()

/**
 * The answer type for getTopShows.
 */
private class ShowTopListTypeToken : TypeToken<List<ApiShowTop>>()

/**
 * The answer type for getShowFilters.
 */
private class FilterListTypeToken : TypeToken<List<ApiFilter>>()

/**
 * The answer type for getShowTrends.
 */
private class ShowTrendsTypeToken : TypeToken<ApiShowTrends>()

/**
 * The answer type for getTrailers.
 */
private class TrailerListTypeToken : TypeToken<List<ApiTrailer>>()

/**
 * The answer type for the episode call in getEpisodeDetails.
 */
private class ShowEpisodeTypeToken : TypeToken<ApiShowEpisode>()

/**
 * The answer type for getMetaDetail, shared by the show and episode restriction checks.
 */
private class MetaDetailTypeToken : TypeToken<ApiMetaDetail>()

/**
 * The answer type for getProducts.
 */
private class ProductListTypeToken : TypeToken<List<ApiProduct>>()
