/*
 * Runs profile movie searches against MovieApi, turning the shared search inputs into the request
 * types each API call expects. Both public methods first map the SearchTab to an enum. They then
 * convert the filters, the optional sort key and the query with toMovieSearch, and pass a Failure
 * on through retype(). searchByFilters converts each returned item with toDetails and dragging
 * turned off, while countSearchResults returns the count as it comes. Only the watched, unwatched
 * and released movie tabs are accepted. Any other tab throws IllegalArgumentException, and because
 * the tab is the first argument, this happens before any request is made.
 */
package app.profile

import app.env.MovieApi
import app.env.SearchFilterApi
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.getSortKey
import app.filters2.toMovieSearch
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.ListItem
import search.SearchTab
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType

class ProfileMovieSearchRepositoryImpl(
    private val moviesRepository: MovieApi,
) : SearchFilterApi {

    /**
     * The page and pageSize values go to getProfileMovies unchanged, with no range check here, and
     * a null sorting sends a null sort key.
     */
    override suspend fun searchByFilters(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        query: String,
        sorting: Sorting?,
        page: Int,
        pageSize: Int,
    ): Result<List<ListItem>> {
        return when (
            val result = moviesRepository.getProfileMovies(
                searchPage.toProfileMoviesType(),
                login,
                filters.toMovieSearch(
                    sorting?.getSortKey(),
                    query,
                ),
                page,
                pageSize,
            )
        ) {
            is Success -> result.withData(
                result.data.map { it.toDetails(isDragAvailable = false) }
            )

            is Failure -> result.retype()
        }
    }

    /**
     * The count request takes no page arguments. It uses the MovieFilterType mapping rather than
     * ProfileMoviesType, though both accept the same three tabs.
     */
    override suspend fun countSearchResults(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        sorting: Sorting?,
        query: String,
    ): Result<Int> {
        return when (
            val result = moviesRepository.countMovies(
                searchPage.toMovieFilterType(),
                login,
                filters.toMovieSearch(
                    sorting?.getSortKey(),
                    query,
                ),
            )
        ) {
            is Success -> result.withData(result.data)
            is Failure -> result.retype()
        }
    }

    // region Private API

    private fun SearchTab.toMovieFilterType(): MovieFilterType {
        return when (this) {
            // For example, PROFILE_WATCHED_MOVIES gives PROFILE_WATCHED here and WATCHED in
            // toProfileMoviesType.
            SearchTab.PROFILE_WATCHED_MOVIES -> MovieFilterType.PROFILE_WATCHED
            SearchTab.PROFILE_UNWATCHED_MOVIES -> MovieFilterType.PROFILE_UNWATCHED
            SearchTab.RELEASED_MOVIES -> MovieFilterType.RELEASED_MOVIES

            // Listing every other constant instead of using else keeps this when exhaustive, so a
            // new SearchTab constant will not compile until it is mapped here.
            SearchTab.SHOWS,
            SearchTab.ACTORS,
            SearchTab.MOVIES,
            SearchTab.USER_COLLECTIONS,
            -> throw IllegalArgumentException("toMovieFilterType -> Check your SearchTab")
        }
    }

    private fun SearchTab.toProfileMoviesType(): ProfileMoviesType {
        return when (this) {
            SearchTab.PROFILE_WATCHED_MOVIES -> ProfileMoviesType.WATCHED
            SearchTab.PROFILE_UNWATCHED_MOVIES -> ProfileMoviesType.UNWATCHED
            SearchTab.RELEASED_MOVIES -> ProfileMoviesType.RELEASED

            // The message names this function, so a thrown error shows which of the two mappings
            // rejected the tab.
            SearchTab.SHOWS,
            SearchTab.ACTORS,
            SearchTab.MOVIES,
            SearchTab.USER_COLLECTIONS,
            -> throw IllegalArgumentException("toProfileMoviesType -> Check your SearchTab")
        }
    }

    // endregion
}
