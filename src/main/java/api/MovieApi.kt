/*
 * Declares movie reads: a profile's movies in three forms (cross-referenced summaries, a count and
 * filter data), friends' ratings, and one movie with its trailers and collections. It also reads
 * trends and the paged catalog. The profile calls share a login plus an ApiMovieSearch, and the
 * catalog uses the same search type.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.ApiCollection
import ru.drarerio.app.data.network.models.ApiMovieTrends
import ru.drarerio.app.data.network.models.ApiTrailer
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import ru.drarerio.app.data.network.models.movies.ApiMovie
import ru.drarerio.app.data.network.models.movies.ApiMovieFromCatalog
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.movies.ApiUserMovieSummary
import ru.drarerio.app.data.network.models.movies.ApiUserRatedMovie
import ru.drarerio.app.data.network.models.shows.ApiFilter

interface MovieApi {
    /**
     * Unlike the catalog call, page and pageSize are nullable here, and the type is
     * ProfileMoviesType rather than the MovieFilterType used by the count and data calls.
     */
    suspend fun fetchProfileMoviesCrossRef(
        type: ProfileMoviesType,
        login: String,
        search: ApiMovieSearch,
        page: Int?,
        pageSize: Int?
    ): Result<List<ApiUserMovieSummary>>

    suspend fun countProfileMovies(
        type: MovieFilterType,
        login: String,
        search: ApiMovieSearch
    ): Result<Int>

    /**
     * This is the only method in this interface with a fromCache flag.
     */
    suspend fun fetchProfileMoviesData(
        type: MovieFilterType,
        login: String,
        search: ApiMovieSearch,
        fromCache: Boolean
    ): Result<List<ApiFilter>>

    /**
     * count is nullable, while movieId is required.
     */
    suspend fun fetchFriendsRatedMovies(
        movieId: Int,
        count: Int?
    ): Result<List<ApiUserRatedMovie>>

    suspend fun fetchMovie(movieId: Int): Result<ApiMovie>

    suspend fun fetchMovieTrailers(movieId: Int): Result<List<ApiTrailer>>

    suspend fun fetchMovieCollections(movieId: Int): Result<List<ApiCollection>>

    suspend fun fetchMovieTrends(count: Int, days: Int): Result<ApiMovieTrends>

    /**
     * Here page and pageSize are required Ints, unlike the nullable pair in
     * fetchProfileMoviesCrossRef.
     */
    suspend fun fetchMovieFromCatalog(
        search: ApiMovieSearch,
        page: Int,
        pageSize: Int
    ): Result<List<ApiMovieFromCatalog>>
}
