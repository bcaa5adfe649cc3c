/*
 * Search repository for the user's own list: it builds a search from the selected filters and the
 * query and passes it to UserListRepository. It keeps no stored selection or sorting, so nothing
 * is restored at start, the setters do nothing, and all state lives in the base class flows. Its
 * sort menu is a fixed set of three options.
 */
package app.filters

import app.domain.models.FiltersState
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.ValueItem
import app.filters2.toUserListSearch
import app.repository.UserListRepository
import app.result.Result
import app.result.Success
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiSearch
import ru.drarerio.app.data.network.models.lists.ApiUserListSearch

/**
 * Репозиторий поиска в личном каталоге
 */
class UserListFiltersRepository(private val userListRepository: UserListRepository) : BaseFiltersRepositoryImpl(null, false) {

    /**
     * Builds the same three options on every call, ignoring the request. All are descending, and
     * only rating has true as its second argument.
     */
    override suspend fun loadSearch(request: FiltersState): Result<Sorting?> {
        val listOfSortings = listOf(
            ValueItem.SortingValue(
                "rating", true, ValueItem.SortingValue.SortingOrder.DESCENDING, null, R.string.sorting_filter_by_rating
            ),
            ValueItem.SortingValue(
                "id", false, ValueItem.SortingValue.SortingOrder.DESCENDING, null, R.string.sorting_filter_by_id
            ),
            ValueItem.SortingValue(
                "title", false, ValueItem.SortingValue.SortingOrder.DESCENDING, null, R.string.sorting_filter_by_name
            )
        )

        val mainSorting = Sorting(listOfSortings, null, R.string.filter_sort_title)
        return Success(mainSorting)
    }

    /**
     * Null means the initial request carries no sorting.
     */
    override suspend fun getCurrentSorting(): Sorting? {
        return null
    }

    override suspend fun setSorting(sorting: Sorting) {

    }

    override fun setYears(years: List<Int>) {
        // Nothing to do
    }

    override suspend fun setFilters(filters: List<Filter>) {
        // Nothing to do
    }

    override suspend fun search(
        request: FiltersState,
        apiSearch: ApiSearch?,
        fromCache: Boolean
    ): Result<List<Filter>> {
        // A search of any other type is passed on as the empty search.
        return userListRepository.getFilters(apiSearch as? ApiUserListSearch ?: ApiUserListSearch.NULL, fromCache)
    }

    /**
     * Empty, so the initial request starts with no filters and no persistent filters are added.
     */
    override suspend fun getSelectedFilters(): List<Filter> {
        return emptyList()
    }

    /**
     * No prefix is passed, only the filters and the query.
     */
    override suspend fun buildSearch(query: String?, filters: List<Filter>): ApiUserListSearch {
        return filters.toUserListSearch(null, query)
    }
}
