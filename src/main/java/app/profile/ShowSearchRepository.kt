/*
 * Adapts a show catalog API to the filter-search interface, with separate calls for a page of
 * results and for the result count. Both methods first fold the filter list, query and optional
 * sorting into one search object with toShowSearch, so the two calls describe the same search.
 * Page results are mapped to list items, while counts are also reported to analytics. Failures
 * from either call are passed on retyped, without logging.
 */
package app.profile

import app.analytics.ContentFilter
import app.analytics.DrareRioAnalytics
import api.ShowApi
import app.env.SearchFilterApi
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.getSortKey
import app.filters2.toShowSearch
import app.ui.model.ListItem
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import search.SearchTab

class ShowSearchRepository(
    private val apiShowRepository: ShowApi,
    private val preferences: SettingsStore,
    private val analytics: DrareRioAnalytics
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
        // A null sorting gives a null sort key, so the search is built without an explicit sort
        // order.
        val showSearch = filters.toShowSearch(sort = sorting?.getSortKey(), query = query)
        // Shows whose toSearchShowItem returns null are dropped, so a page can hold fewer than
        // pageSize items even when more results exist.
        return when (
            val response = apiShowRepository.searchShowsCatalog(
                filters = showSearch,
                page = page,
                pageSize = pageSize
            )
        ) {
            is Success -> response.withData(response.data.mapNotNull { show -> show.toSearchShowItem() })
            is Failure -> response.retype()
        }
    }

    override suspend fun countSearchResults(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        sorting: Sorting?,
        query: String
    ): Result<Int> {
        val showSearch = filters.toShowSearch(sort = sorting?.getSortKey(), query = query)
        return when (val response = apiShowRepository.countShows(showSearch)) {
            is Success -> {
                // Analytics is logged only on success, and a whitespace-only query such as "  "
                // counts as having no query.
                analytics.logSearchResults(
                    ContentFilter.SHOWS,
                    hasQuery = !query.isNullOrBlank(),
                    hasFilters = !filters.isNullOrEmpty(),
                    numberOfSearchResults = response.data
                )
                response.withData(response.data)
            }
            is Failure -> response.retype()
        }
    }
}
