package app.filters

import app.domain.models.FiltersState
import app.domain.models.orEmpty
import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.Sorting
import app.filters2.ValueItem
import app.filters2.merge
import app.result.Result
import app.result.Success
import app.ui.fragment.mapAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiSearch

/**
 * Filters and sorting are built locally rather than fetched. The year filter lives in
 * filterStateFlow, and every non-null value is copied into filtersState.
 */
abstract class LocalFiltersRepositoryImpl(
   override val identifier: String,
) : BaseFiltersRepositoryImpl(identifier, false) {

   private val filterStateFlow = MutableStateFlow<Filter?>(value = null)

   override fun initialize() {
      super.initialize()
      scope().launch(Dispatchers.Default) {
         getFilterState().collect { filter ->
            if (filter != null) {
               val currentFilters = filtersState()
               // Replace the filter with the same alias, retrying until the state is swapped atomically
               while (true) {
                  val oldValue = currentFilters.value
                  val newValue = oldValue.orEmpty().copy(
                     filters = oldValue?.filters.orEmpty().filter {
                        it.alias != filter.alias
                     } + filter
                  )
                  // If another writer updated filtersState after it was read here, this fails and
                  // the replacement is recomputed from the fresh value.
                  if (currentFilters.compareAndSet(oldValue, newValue)) break
               }

            }
         }
      }
   }

   override suspend fun search(
      request: FiltersState,
      search: ApiSearch?,
      fromCache: Boolean,
   ): Result<List<Filter>> {
      // The arguments are ignored. The status filter is always present, and the year filter is
      // left out while it is null.
      return Success(
         listOfNotNull(
            provideStatusFilter(),
            provideYearFilter(),
         )
      )
   }

   override suspend fun buildSearch(query: String, filters: List<Filter>): ApiSearch? {
      // There is no remote search, so no ApiSearch is ever built.
      return null
   }

   override suspend fun loadSearch(request: FiltersState): Result<Sorting> {
      // Every option starts descending, and only user_rating is marked as the priority.
      val defaultOrder = ValueItem.SortingValue.SortingOrder.DESCENDING
      return Success(
         Sorting(
            values = listOf(
               ValueItem.SortingValue("user_rating", priority = true, orderDescending = defaultOrder, title = R.string.titleUserRating),
               ValueItem.SortingValue("drarerio_rating", orderDescending = defaultOrder, title = R.string.titleDrareRioRating),
               ValueItem.SortingValue("title", orderDescending = defaultOrder, title = R.string.titleTitle),
               ValueItem.SortingValue("status", orderDescending = defaultOrder, title = R.string.title_show_status),
               ValueItem.SortingValue("watched_episodes", orderDescending = defaultOrder, title = R.string.title_episodes_watched),
               ValueItem.SortingValue("watched", orderDescending = defaultOrder, title = R.string.watchDate),
               ValueItem.SortingValue("year", orderDescending = defaultOrder, title = R.string.titleShowYear),
               ValueItem.SortingValue("category", orderDescending = defaultOrder, title = R.string.titleCategory),
            ),
            title = R.string.titleSorting,
         )
      )
   }

   protected fun getFilterState(): MutableStateFlow<Filter?> = filterStateFlow

   protected suspend fun provideYearFilter(): Filter? = coroutineScope {
      val existingFilter = filterStateFlow.value
      val newFilter = getSelectedFilters().find { it.alias == FilterAlias.YEAR }

      when {
         // With no year selected, the locally held filter is returned as is, which may be null.
         newFilter == null || newFilter.currentValues.isEmpty() -> {
            existingFilter
         }

         existingFilter == null || existingFilter.values.isEmpty() -> {
            newFilter
         }

         else -> {
            // Add the selected years that are not known yet, newest first
            val existingFilterByIds = existingFilter.values.associateBy { it.id }
            // Selected years with unknown ids go before the known ones, then a stable sort by
            // priority follows. For example, existing [2020, 2021] and selected [2019, 2021] give
            // [2019, 2020, 2021] before sorting. All values are then deactivated.
            existingFilter.copy(
               values = newFilter.currentValues
                  .filter { existingFilterByIds[it.id] == null }
                  .plus(existingFilter.values)
                  .sortedWith(comparator = compareByDescending(selector = { it.priority }))
            ).deactivateAll()
         }
      }
   }

   protected suspend fun provideStatusFilter(): Filter = coroutineScope {
      Filter(
         alias = FilterAlias.STATUS,
         values = listOf(
            ValueItem.FilterValue(
               alias = FilterAlias.STATUS,
               id = "finished",
               title = R.string.show_status_finished,
            ),
            ValueItem.FilterValue(
               alias = FilterAlias.STATUS,
               id = "returning",
               title = R.string.showStatusReturning,
            ),
            ValueItem.FilterValue(
               alias = FilterAlias.STATUS,
               id = "pause",
               title = R.string.showStatusPause,
            ),
            ValueItem.FilterValue(
               alias = FilterAlias.STATUS,
               id = "new",
               title = R.string.show_status_new,
            ),
         ),
         maxSelectedCount = FilterAlias.STATUS.maxSelectCount,
         title = R.string.title_show_status,
      )
   }

   override fun setYears(years: List<Int>) {
      scope().launch(Dispatchers.Default) {
         var currentFilter = filterStateFlow.value
         // Duplicates are dropped and the ids are ascending strings, e.g. [2021, 2019, 2021] gives
         // ids "2019" and "2021".
         var yearItems = years.distinct().sorted().mapAsync { year ->
            val value = year.toString()
            ValueItem.FilterValue(FilterAlias.YEAR, id = value, title = value)
         }

         while (true) {
            // Keep the state of years that are already in the filter
            if (currentFilter != null) {
               val currentFilterByIds = currentFilter.values.associateBy { it.id }
               yearItems = yearItems.mapAsync { originItem ->
                  val currentItem = currentFilterByIds[originItem.id]
                  if (currentItem != null) merge(originItem, currentItem, isReplaceWithAvailableItem = false) as ValueItem.FilterValue
                  else originItem
               }
            }

            val newFilter = Filter(
               alias = FilterAlias.YEAR,
               values = yearItems,
               maxSelectedCount = FilterAlias.YEAR.maxSelectCount,
               title = R.string.titleYear,
            )

            // The swap succeeds only if no other writer changed the flow since it was read. If it
            // fails, the loop reloads the current filter and merges again.
            if (filterStateFlow.compareAndSet(currentFilter, newFilter)) break
            currentFilter = filterStateFlow.value
            // Rebuild the items from the raw years on retry. Otherwise the merge from the losing
            // attempt would carry stale state from the filter that was replaced.
            yearItems = years.distinct().sorted().mapAsync { year ->
               val value = year.toString()
               ValueItem.FilterValue(FilterAlias.YEAR, id = value, title = value)
            }
         }
      }
   }
}
