package app.env

import app.filters2.Filter
import app.filters2.Sorting
import app.result.Result
import app.ui.model.ListItem
import search.SearchTab

interface SearchFilterApi {
    /**
     * page and pageSize are required here. countSearchResults takes neither.
     */
    suspend fun searchByFilters(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        query: String,
        sorting: Sorting?,
        page: Int,
        pageSize: Int,
    ): Result<List<ListItem>>

    /**
     * sorting and query are in the reverse order from searchByFilters. Their types differ, so
     * swapping them fails to compile. A null count means the page cannot be counted.
     */
    suspend fun countSearchResults(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        sorting: Sorting?,
        query: String
    ): Result<Int?>

    enum class SearchPage {
        SHOWS_SEARCH,
        ACTORS_SEARCH,
        MOVIES_SEARCH,
        PROFILE_MOVIES_SEARCH,
        USER_COLLECTIONS_SEARCH,
        RELEASED_MOVIES_SEARCH,
    }
}
