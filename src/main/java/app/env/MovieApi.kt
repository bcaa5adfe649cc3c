/*
 * Fetches movie data: upcoming trends, details, collections, friends' ratings, filter lists,
 * profile and search pages, and counts. Listing, paging and counting all take an ApiMovieSearch.
 * countMovies takes the same type, login and search arguments as getMovies, so a count can be
 * asked for with the very arguments used for a list.
 */
package app.env

import app.domain.UiMovie
import app.domain.UiUserMovieSummary
import app.filters2.Filter
import app.result.Result
import app.ui.model.UiCollection
import app.ui.model.UiMovieTrends
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.movies.ApiUserRatedMovie

interface MovieApi {
    suspend fun getUpcomingMovies(count: Int, days: Int): Result<UiMovieTrends>
    suspend fun getMovieDetails(movieId: Int): Result<UiMovie>
    suspend fun getMovieCollections(movieId: Int): Result<List<UiCollection>>
    /**
     * count is nullable, so a caller may leave out any limit.
     */
    suspend fun getFriendsRatedMovies(movieId: Int, count: Int?): Result<List<ApiUserRatedMovie>>
    /**
     * login is nullable here and fromCache is a required flag, while getProfileMovies requires a
     * login.
     */
    suspend fun getMovies(type: MovieFilterType, login: String?, search: ApiMovieSearch, fromCache: Boolean): Result<List<Filter>>
    /**
     * page and pageSize are nullable here, while searchMovies requires them.
     */
    suspend fun getProfileMovies(type: ProfileMoviesType, login: String, search: ApiMovieSearch, page: Int?, pageSize: Int?): Result<List<UiUserMovieSummary>>
    suspend fun searchMovies(search: ApiMovieSearch, page: Int, pageSize: Int): Result<List<UiUserMovieSummary>>
    suspend fun countMovies(type: MovieFilterType, login: String?, search: ApiMovieSearch): Result<Int>
}
