/*
 * Implements movie search and result counting for SearchFilterApi. Both calls turn the filter
 * list, optional sorting and query into one movie search filter before calling MovieApi. Search
 * maps each returned item to a list item, while count also reports the number of results to
 * analytics.
 */
package app.profile

import app.analytics.ContentFilter
import app.analytics.DrareRioAnalytics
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

class MovieSearchRepositoryImpl(
    private val moviesRepository: MovieApi,
    private val analytics: DrareRioAnalytics,
) : SearchFilterApi {

    override suspend fun searchByFilters(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        query: String,
        sorting: Sorting?,
        page: Int,
        pageSize: Int
    ): Result<List<ListItem>> {
        // A null sorting gives a null sort key, which toMovieSearch receives as is.
        val sortKey = sorting?.getSortKey()
        val filter = filters.toMovieSearch(sortKey, query)
        return when (val result = moviesRepository.searchMovies(filter, page, pageSize)) {
            is Success -> result.withData(result.data.map { it.toDetails(false) })
            is Failure -> result.cast()
        }
    }

    override suspend fun countSearchResults(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        sorting: Sorting?,
        query: String
    ): Result<Int?> {
        val sortKey = sorting?.getSortKey()
        val filter = filters.toMovieSearch(sortKey, query)
        // The filter is built exactly as in searchByFilters, so the count covers the same results
        // that are paged there.
        return when (val result = moviesRepository.countMovies(MovieFilterType.SEARCH, null, filter)) {
            is Success -> {
                // Only successful counts are logged: a blank query such as "  " gives hasQuery
                // false, and an empty filter list gives hasFilters false.
                analytics.logSearchResults(ContentFilter.MOVIES, hasQuery = !query.isNullOrBlank(), hasFilters = !filters.isNullOrEmpty(), numberOfSearchResults = result.data)
                result.withData(result.data)
            }
            is Failure -> result.cast()
        }
    }
}
