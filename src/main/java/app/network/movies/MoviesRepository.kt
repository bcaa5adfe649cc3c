/*
 * Fetches movie data and a user's watched and unwatched movies through service.call, passing an
 * ApiSchema method, ApiParams and a Gson type for the reply. The type enums choose the schema, and
 * UNWATCHED and RELEASED share the unwatched endpoints. getMovieById, also reached through
 * fetchMovie, starts three requests at once and merges them: site metadata decides access, the
 * lists call supplies top250 and trends, and the by-id call supplies the movie itself.
 */
package app.network.movies

import api.MovieApi
import api.SiteApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.result.Failure
import app.result.Result
import app.result.Success
import app.utils.UrlFactory
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.drarerio.app.data.network.models.ApiCollection
import ru.drarerio.app.data.network.models.ApiMovieInLists
import ru.drarerio.app.data.network.models.ApiMovieTrends
import ru.drarerio.app.data.network.models.ApiTrailer
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.movies.ApiMovie
import ru.drarerio.app.data.network.models.movies.ApiMovieFromCatalog
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.movies.ApiUserMovieSummary
import ru.drarerio.app.data.network.models.movies.ApiUserRatedMovie
import ru.drarerio.app.data.network.models.shows.ApiFilter

/**
 * Movies (movies.*) and the user's watched and unwatched movies (profile.*Movies*).
 */
class MoviesRepository(
    private val service: DrareRioServiceApi,
    private val siteApi: SiteApi,
) : MovieApi {

    /**
     * Results are checked in a fixed order, metadata then lists then by-id, so a metadata failure
     * or restriction wins even when the other calls also failed. An early return still waits for
     * the other async calls to finish, and an exception thrown in any of them cancels the rest.
     */
    suspend fun getMovieById(movieId: Int): Result<ApiMovie> = coroutineScope {
        val pcUrl = UrlFactory.buildScreenUrl(UrlFactory.Screen.MOVIE, movieId, null).toString()

        val metaDataAsync = async(Dispatchers.IO) { siteApi.getMetaDetail(pcUrl) }
        val movieInListsAsync = async(Dispatchers.IO) { getMovieInLists(listOf(movieId)) }
        val movieFromBoxOfficeAsync = async(Dispatchers.IO) { getMovieByIdDeferred(movieId) }

        val dataResult = metaDataAsync.await()
        if (dataResult !is Success) {
            // Any non-Success result is cast to Failure and retyped to Result<ApiMovie>, so its
            // error reaches the caller.
            return@coroutineScope (dataResult as Failure).retype()
        }

        // A null isRestricted counts as allowed, because only an explicit true blocks the movie.
        if (dataResult.data.isRestricted == true) {
            return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)
        }

        val catalogMovieResult = movieInListsAsync.await()
        if (catalogMovieResult !is Success) {
            return@coroutineScope (catalogMovieResult as Failure).retype()
        }
        // An empty list is not an error: movieInListInfo is then null, and the movie gets null
        // top250 and trends.
        val movieInListInfo = catalogMovieResult.data.firstOrNull()

        val boxOfficeResult = movieFromBoxOfficeAsync.await()
        if (boxOfficeResult !is Success) {
            // This result is already Result<ApiMovie>, so it is returned without retype.
            return@coroutineScope boxOfficeResult
        }

        // Only the two list fields are overridden. For example, if the lists call returned an
        // empty list, a top250 value from the by-id payload is replaced with null.
        val movie: ApiMovie = boxOfficeResult.data.copy(
            top250 = movieInListInfo?.top250,
            trends = movieInListInfo?.trends
        )

        boxOfficeResult.withData(movie)
    }

    /**
     * Takes a list of ids, so getMovieById wraps its single id and reads the reply with
     * firstOrNull.
     */
    private suspend fun getMovieInLists(movieIds: List<Int>): Result<List<ApiMovieInLists>> =
        service.call(ApiSchema.MOVIES_IN_LISTS, ApiParams(movieIds = movieIds), MovieInListsListTypeToken().type)

    private suspend fun getMovieByIdDeferred(movieId: Int): Result<ApiMovie> =
        service.call(ApiSchema.MOVIES_GET_BY_ID, ApiParams(movieId = movieId), MovieTypeToken().type)

    override suspend fun fetchProfileMoviesCrossRef(
        type: ProfileMoviesType,
        login: String,
        search: ApiMovieSearch,
        page: Int?,
        pageSize: Int?
    ): Result<List<ApiUserMovieSummary>> =
        service.call(
            when (type) {
                ProfileMoviesType.WATCHED -> ApiSchema.PROFILE_WATCHED_MOVIES
                // RELEASED goes to the unwatched endpoint with the same params, so the server
                // cannot tell it apart from UNWATCHED.
                ProfileMoviesType.UNWATCHED, ProfileMoviesType.RELEASED -> ApiSchema.PROFILE_UNWATCHED_MOVIES
            },
            ApiParams(login = login, search = search, page = page, pageSize = pageSize),
            UserMovieSummaryListTypeToken().type
        )

    /**
     * login is sent even for SEARCH, which counts through the catalog schema rather than a
     * profile.
     */
    override suspend fun countProfileMovies(type: MovieFilterType, login: String, search: ApiMovieSearch): Result<Int> =
        service.call(
            when (type) {
                MovieFilterType.SEARCH -> ApiSchema.MOVIES_COUNT
                MovieFilterType.PROFILE_WATCHED -> ApiSchema.PROFILE_WATCHED_MOVIES_COUNT
                MovieFilterType.PROFILE_UNWATCHED, MovieFilterType.RELEASED_MOVIES -> ApiSchema.PROFILE_UNWATCHED_MOVIES_COUNT
            },
            ApiParams(login = login, search = search),
            IntegerTypeToken().type
        )

    override suspend fun fetchProfileMoviesData(type: MovieFilterType, login: String, search: ApiMovieSearch, fromCache: Boolean): Result<List<ApiFilter>> =
        service.call(
            when (type) {
                MovieFilterType.SEARCH -> ApiSchema.MOVIES_FILTERS
                MovieFilterType.PROFILE_WATCHED -> ApiSchema.PROFILE_WATCHED_MOVIES_FILTERS
                MovieFilterType.PROFILE_UNWATCHED, MovieFilterType.RELEASED_MOVIES -> ApiSchema.PROFILE_UNWATCHED_MOVIES_FILTERS
            },
            ApiParams(login = login, search = search),
            MovieFilterListTypeToken().type
        )

    override suspend fun fetchFriendsRatedMovies(movieId: Int, count: Int?): Result<List<ApiUserRatedMovie>> =
        service.call(ApiSchema.MOVIES_FRIENDS_RATED_MOVIES, ApiParams(movieId = movieId, count = count), UserRatedMovieListTypeToken().type)

    /**
     * Routes through getMovieById, so callers of the interface also get the restriction check and
     * the merged list fields.
     */
    override suspend fun fetchMovie(movieId: Int): Result<ApiMovie> = getMovieById(movieId)

    override suspend fun fetchMovieTrailers(movieId: Int): Result<List<ApiTrailer>> =
        service.call(ApiSchema.MOVIES_TRAILERS, ApiParams(movieId = movieId), MovieTrailerListTypeToken().type)

    override suspend fun fetchMovieCollections(movieId: Int): Result<List<ApiCollection>> =
        service.call(ApiSchema.MOVIES_COLLECTIONS, ApiParams(movieId = movieId), CollectionListTypeToken().type)

    override suspend fun fetchMovieTrends(count: Int, days: Int): Result<ApiMovieTrends> =
        service.call(ApiSchema.MOVIES_TRENDS, ApiParams(count = count, days = days), MovieTrendsTypeToken().type)

    override suspend fun fetchMovieFromCatalog(search: ApiMovieSearch, page: Int, pageSize: Int): Result<List<ApiMovieFromCatalog>> =
        service.call(ApiSchema.MOVIES_GET_CATALOG, ApiParams(search = search, page = page, pageSize = pageSize), MovieFromCatalogListTypeToken().type)
}

/**
 * Each token is a subclass, so Gson can read the full generic type, such as List<ApiMovieInLists>,
 * from its superclass at runtime despite erasure.
 */
private class MovieInListsListTypeToken : TypeToken<List<ApiMovieInLists>>()

private class MovieTypeToken : TypeToken<ApiMovie>()

private class UserMovieSummaryListTypeToken : TypeToken<List<ApiUserMovieSummary>>()

private class MovieFilterListTypeToken : TypeToken<List<ApiFilter>>()

private class UserRatedMovieListTypeToken : TypeToken<List<ApiUserRatedMovie>>()

private class MovieTrailerListTypeToken : TypeToken<List<ApiTrailer>>()

private class CollectionListTypeToken : TypeToken<List<ApiCollection>>()

private class MovieTrendsTypeToken : TypeToken<ApiMovieTrends>()
