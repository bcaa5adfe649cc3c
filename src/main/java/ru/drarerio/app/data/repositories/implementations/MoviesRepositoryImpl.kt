/*
 * Adapts a network movie API to the app's MovieApi interface. Each method makes exactly one fetch
 * call on apiMoviesRepository. On Success it turns the payload into UI models, using one of the
 * injected mappers or a toUi extension. On Failure it hands the failure back through cast()
 * without changing it. The class holds no mutable state, so calls need no particular order.
 */
package ru.drarerio.app.data.repositories.implementations

import api.MovieApi as ApiMovieApi
import app.env.MovieApi
import app.filters2.Filter
import app.filters2.limitMovieYears
import app.domain.UiMovie
import app.domain.UiUserMovieSummary
import app.mapper.ApiCollectionToUiCollection
import app.mapper.ApiFilterMapper
import app.mapper.MovieMapper
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.UiCollection
import app.ui.model.UiMovieTrends
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.movies.ApiUserRatedMovie

/**
 * The three mapper dependencies are used only on the Success branch of their own methods: movie
 * details, filters and collections.
 */
class MoviesRepositoryImpl(
    private val apiMoviesRepository: ApiMovieApi,
    private val apiMovieToUiMovie: MovieMapper,
    private val apiFilterToFilter: ApiFilterMapper,
    private val apiCollectionToUiCollection: ApiCollectionToUiCollection,
) : MovieApi {

    override suspend fun getUpcomingMovies(count: Int, days: Int): Result<UiMovieTrends>
    {
        // Trends are converted with the data's own toUi extension rather than an injected mapper.
        return when (val result = apiMoviesRepository.fetchMovieTrends(count, days)) {
            is Success -> Success(result.data.toUi())
            is Failure -> result.cast()
        }
    }

    override suspend fun getMovieDetails(movieId: Int): Result<UiMovie> {
        return when (val result = apiMoviesRepository.fetchMovie(movieId)) {
            is Success -> Success(apiMovieToUiMovie.map(result.data))
            is Failure -> result.cast()
        }
    }

    override suspend fun getMovieCollections(movieId: Int): Result<List<UiCollection>> {
        return when (val result = apiMoviesRepository.fetchMovieCollections(movieId)) {
            is Success -> Success(apiCollectionToUiCollection.mapList(result.data))
            is Failure -> result.cast()
        }
    }

    override suspend fun getFriendsRatedMovies(movieId: Int, count: Int?): Result<List<ApiUserRatedMovie>> {
        // Returned without any mapping, so callers get the network model ApiUserRatedMovie.
        return  apiMoviesRepository.fetchFriendsRatedMovies(movieId, count)
    }

    override suspend fun getMovies(
        type: MovieFilterType,
        login: String?,
        search: ApiMovieSearch,
        fromCache: Boolean
    ): Result<List<Filter>> {
        // A null login becomes an empty string before the fetch, and type goes to both the fetch
        // and mapAll. Entries the mapper returns as null are dropped before limitMovieYears runs
        // on what is left.
        return when (val result = apiMoviesRepository.fetchProfileMoviesData(type, login.orEmpty(), search, fromCache)) {
            is Success -> Success(apiFilterToFilter.mapAll(result.data, type).filterNotNull().limitMovieYears())
            is Failure -> result.cast()
        }
    }

    override suspend fun getProfileMovies(
        type: ProfileMoviesType,
        login: String,
        search: ApiMovieSearch,
        page: Int?,
        pageSize: Int?
    ): Result<List<UiUserMovieSummary>> {
        // Uses map rather than mapNotNull, so the result has one summary for every fetched item.
        return when (val result = apiMoviesRepository.fetchProfileMoviesCrossRef(type, login, search, page, pageSize)) {
            is Success -> Success(result.data.map { it.toUi() })
            is Failure -> result.cast()
        }
    }

    override suspend fun searchMovies(
        search: ApiMovieSearch,
        page: Int,
        pageSize: Int
    ): Result<List<UiUserMovieSummary>> {
        // mapNotNull drops items whose toUi returns null. A page can therefore hold fewer than
        // pageSize summaries even when more results exist.
        return when (val result = apiMoviesRepository.fetchMovieFromCatalog(search, page, pageSize)) {
            is Success -> Success(result.data.mapNotNull { it.toUi() })
            is Failure -> result.cast()
        }
    }

    override suspend fun countMovies(
        type: MovieFilterType,
        login: String?,
        search: ApiMovieSearch
    ): Result<Int> {
        // Passed through unmapped, with a null login turned into an empty string as in getMovies.
        return apiMoviesRepository.countProfileMovies(type, login.orEmpty(), search)
    }
}
