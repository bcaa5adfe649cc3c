/*
 * Serves the filter and sorting data for show search. search fetches filters from ShowApi for an
 * optional ApiSearch and maps them with ApiFilterMapper, and buildSearch turns the current filters
 * and query into that search object. loadSearch returns a fixed sorting menu. Nothing is
 * persisted: the setters ignore their input and getCurrentSorting is null, so the only preselected
 * filter comes from the constructor's initialFilter.
 */
package app.filters

import api.ShowApi
import app.domain.models.FiltersState
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.ValueItem
import app.filters2.toShowSearch
import app.mapper.ApiFilterMapper
import app.result.Failure
import app.result.Result
import app.result.Success
import searchfilter.SearchFilter
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiSearch
import ru.drarerio.app.data.network.models.shows.ApiShowSearch

class ShowSearchFiltersRepository(
    private val uid: String?,
    private val initialFilter: SearchFilter?,
    private val apiShowRepository: ShowApi,
    private val apiFilterToFilterItem: ApiFilterMapper
) : BaseFiltersRepositoryImpl(uid, isPersistentAlwaysAvailable = true) {

    override val identifier: String?
        get() = uid

    override fun setYears(years: List<Int>) {}

    override suspend fun getCurrentSorting(): Sorting? = null

    override suspend fun setFilters(filters: List<Filter>) {

    }

    /**
     * Any apiSearch that is null or not an ApiShowSearch is replaced by the search built from an
     * empty filter list with null for both arguments. On Success, mapAll receives null as its
     * second argument and null entries are dropped. On Failure, the error is rewrapped in a new
     * Failure. The request parameter is not used.
     */
    override suspend fun search(
        request: FiltersState,
        apiSearch: ApiSearch?,
        fromCache: Boolean
    ): Result<List<Filter>> = when (val result = apiShowRepository.getShowFilters(
        search = apiSearch as? ApiShowSearch ?: emptyList<Filter>().toShowSearch(null, null),
        fromCache = fromCache
    )) {
        is Success -> Success(apiFilterToFilterItem.mapAll(result.data, null).filterNotNull())
        is Failure -> Failure(result.error)
    }

    /**
     * The query goes in the second argument of toShowSearch and the first is always null, the same
     * shape as the fallback used in search.
     */
    override suspend fun buildSearch(
        query: String?,
        filters: List<Filter>
    ): ApiSearch = filters.toShowSearch(null, query)

    /**
     * Returns six options with relevance as the only active one, all DESCENDING; the list is
     * rebuilt on each call and request is ignored.
     */
    override suspend fun loadSearch(
        request: FiltersState
    ) = Success(
        Sorting(
            values = listOf(
                ValueItem.SortingValue(
                    alias = "relevance",
                    isActive = true,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_relevance
                ),
                ValueItem.SortingValue(
                    alias = "title",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_title
                ),

                ValueItem.SortingValue(
                    alias = "rating",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_rating
                ),

                ValueItem.SortingValue(
                    alias = "watching",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_watchers
                ),

                ValueItem.SortingValue(
                    alias = "totalSeasons",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_total_seasons
                ),

                ValueItem.SortingValue(
                    alias = "year",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_year
                )
            ),
            null,
            titleRes = R.string.sort_option_header
        )
    )

    /**
     * With an initialFilter, returns one Filter holding one active value whose count is 0 and
     * whose maxSelectCount comes from the filter alias; without one, returns an empty list. Since
     * setFilters stores nothing, the result is the same on every call.
     */
    override suspend fun getSelectedFilters(): List<Filter> =
        initialFilter?.let {
            listOf(
                Filter(
                    alias = it.filterAlias,
                    values = listOf(
                        ValueItem.FilterValue(
                            filterAlias = it.filterAlias,
                            alias = it.valueAlias,
                            isActive = true,
                            title = it.valueTitle,
                            titleRes = null,
                            count = 0,
                            priority = null
                        )
                    ),
                    maxSelectCount = it.filterAlias.maxSelectCount,
                    title = null,
                    titleRes = it.titleRes
                )
            )
        } ?: emptyList()

    override suspend fun setSorting(sorting: Sorting) {

    }
}
