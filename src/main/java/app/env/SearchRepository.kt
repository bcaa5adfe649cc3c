/*
 * Holds a filter-based search session. StateFlows expose the active flag, result count, loading
 * state, current FiltersState request, filter items and sorting, while searchFlow emits bare Unit
 * events. Suspend methods change the filters, values, query and sorting. buildSearch turns a query
 * and a filter list into a nullable ApiSearch, and search takes that value along with a
 * FiltersState. identifier is a nullable String.
 */
package app.env

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import app.domain.models.FiltersState
import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.FilterItem
import app.filters2.Sorting
import app.filters2.ValueItem
import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiSearch

interface SearchRepository {

    val identifier: String?
    val isSearchActive: StateFlow<Boolean>
    val resultsCount: StateFlow<Int>
    val loading: StateFlow<Boolean>
    val request: StateFlow<FiltersState>
    val state: StateFlow<List<FilterItem>>
    val sorting: StateFlow<Sorting?>
    /**
     * Events carry no data, so collectors learn only that something happened and must read the
     * StateFlows for values.
     */
    val searchFlow: SharedFlow<Unit>

    /**
     * setYears is the only mutator here that is not suspend.
     */
    fun setYears(years: List<Int>)

    // Управление сортировкой
    suspend fun getCurrentSorting(): Sorting?
    suspend fun setSorting(sorting: Sorting)
    suspend fun setOrder(order: ValueItem.SortingValue.SortingOrder)

    // Управление фильтрами
    suspend fun setFilterActive(isActive: Boolean, filterAlias: FilterAlias, valueId: String)
    suspend fun setFilters(filters: List<Filter>)
    suspend fun getFilters(): List<Filter>

    suspend fun reset()
    suspend fun setQuery(query: String)
    suspend fun getSelectedFilters(): List<Filter>
    /**
     * buildSearch may return null, and search accepts a nullable ApiSearch, so its result can be
     * passed straight through.
     */
    suspend fun buildSearch(query: String?, filters: List<Filter>): ApiSearch?

    suspend fun loadSearch(request: FiltersState): Result<Sorting?>
    suspend fun getDefaultSorting(): Sorting?
    suspend fun clearFilters()

    suspend fun removeFilter(filterAlias: FilterAlias)
    suspend fun refresh()

    suspend fun removeValue(valueId: String)
    suspend fun syncFilters(): Result<Unit>
    suspend fun resetFilters()

    suspend fun search(
        request: FiltersState,
        apiSearch: ApiSearch?,
        fromCache: Boolean
    ): Result<List<Filter>>
}
