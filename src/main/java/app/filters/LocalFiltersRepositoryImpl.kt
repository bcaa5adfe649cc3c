/*
 * Supplies a fixed, locally built set of filters and sort options instead of running a remote
 * search. setYears builds a year Filter into filterStateFlow. The collector started by initialize
 * copies each non-null value of that flow into persistedState, replacing any filter with the same
 * alias. search returns the hard-coded status filter plus the result of provideYearFilter, which
 * reconciles the stored year filter with the currently selected years. Both writers use
 * compare-and-set retry loops instead of plain assignment, so a concurrent change forces a
 * recomputation.
 */
package app.filters

import app.domain.models.FiltersState
import app.domain.models.orEmpty
import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.Sorting
import app.filters2.ValueItem
import app.filters2.merge
import app.ui.fragment.mapNotNullParallel
import app.result.Result
import app.result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiSearch

abstract class LocalFiltersRepositoryImpl(
   override val identifier: String?,
) : BaseFiltersRepositoryImpl(identifier, false) {

   /**
    * Holds the latest year filter, or null until one is written; it is both the source collected
    * in initialize and the base provideYearFilter reconciles against.
    */
   private val filterStateFlow = MutableStateFlow<Filter?>(value = null)

   override fun initialize() {
      super.initialize()
      // Runs for the life of scope; StateFlow skips values equal to the previous one, so writing
      // an identical filter again causes no rewrite of persistedState.
      scope.launch(Dispatchers.Default) {
         getFilterState().collect { filter ->
            if (filter != null) {
               val currentFilters = persistedState
               // Replace the filter with the same alias, retrying until the state is swapped atomically
               while (true) {
                  val oldValue = currentFilters.value
                  // Drops any filter with the same alias and appends the new one at the end, so
                  // for example [status, year(old)] becomes [status, year(new)].
                  val newValue = oldValue.orEmpty().copy(
                     filters = oldValue?.filters.orEmpty().filter {
                        it.alias != filter.alias
                     } + filter
                  )
                  // compareAndSet fails if another writer changed persistedState after oldValue
                  // was read; the loop then re-reads it and rebuilds newValue.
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
      // Ignores request, search and fromCache: the result is the status filter followed by the
      // year filter, and listOfNotNull drops the year filter when provideYearFilter returns null.
      return Success(
         listOfNotNull(
            provideStatusFilter(),
            provideYearFilter(),
         )
      )
   }

   override suspend fun buildSearch(query: String?, filters: List<Filter>): ApiSearch? {
      // There is no search object for local filtering, so every query and filter list yields null.
      return null
   }

   override suspend fun loadSearch(request: FiltersState): Result<Sorting?> {
      // Every option starts descending, and only user_rating starts active.
      val defaultOrder = ValueItem.SortingValue.SortingOrder.DESCENDING
      // Built anew on each call, independent of request.
      return Success(
         Sorting(
            values = listOf(
               ValueItem.SortingValue(alias = "user_rating", isActive = true, order = defaultOrder, title = null, titleRes = R.string.titleUserRating),
               ValueItem.SortingValue(alias = "drarerio_rating", isActive = false, order = defaultOrder, title = null, titleRes = R.string.titleDrareRioRating),
               ValueItem.SortingValue(alias = "title", isActive = false, order = defaultOrder, title = null, titleRes = R.string.titleTitle),
               ValueItem.SortingValue(alias = "status", isActive = false, order = defaultOrder, title = null, titleRes = R.string.title_show_status),
               ValueItem.SortingValue(alias = "watched_episodes", isActive = false, order = defaultOrder, title = null, titleRes = R.string.title_episodes_watched),
               ValueItem.SortingValue(alias = "watched", isActive = false, order = defaultOrder, title = null, titleRes = R.string.watchDate),
               ValueItem.SortingValue(alias = "year", isActive = false, order = defaultOrder, title = null, titleRes = R.string.titleShowYear),
               ValueItem.SortingValue(alias = "category", isActive = false, order = defaultOrder, title = null, titleRes = R.string.titleCategory),
            ),
            title = null,
            titleRes = R.string.titleSorting,
         )
      )
   }

   /**
    * Subclasses may also write to this flow; any non-null value they write is mirrored into
    * persistedState by the collector from initialize.
    */
   protected fun getFilterState(): MutableStateFlow<Filter?> = filterStateFlow

   protected suspend fun provideYearFilter(): Filter? = coroutineScope {
      val existingFilter = filterStateFlow.value
      val newFilter = getSelectedFilters().find { it.alias == FilterAlias.YEAR }

      when {
         // With no selected year values there is nothing to merge, so the stored filter is
         // returned as is, even when it is null.
         newFilter == null || newFilter.currentValues.isEmpty() -> {
            existingFilter
         }

         // Nothing is stored yet, so the selected filter is used unchanged.
         existingFilter == null || existingFilter.values.isEmpty() -> {
            newFilter
         }

         else -> {
            // Add the selected years that are not known yet, newest first
            val existingFilterByIds = existingFilter.values.associateBy { it.id }
            // Example: stored years 2022 and 2021, selected 2023 and 2021; only 2023 has an
            // unknown id, giving 2023, 2022, 2021 by descending priority, since setYears uses the
            // year as priority. The result then passes through deactivateAll.
            existingFilter.copy(
               values = newFilter.currentValues
                  .filter { existingFilterByIds[it.id] == null }
                  .plus(existingFilter.values)
                  .sortedWith(comparator = compareByDescending(selector = { it.priority }))
            ).deactivateAll()
         }
      }
   }

   /**
    * Built fresh on every call: four status values, all inactive, with count 0 and no priority.
    */
   protected suspend fun provideStatusFilter(): Filter = coroutineScope {
      Filter(
         alias = FilterAlias.STATUS,
         values = listOf(
            ValueItem.FilterValue(
               filterAlias = FilterAlias.STATUS,
               alias = "finished",
               isActive = false,
               title = null,
               titleRes = R.string.show_status_finished,
               count = 0,
               priority = null,
            ),
            ValueItem.FilterValue(
               filterAlias = FilterAlias.STATUS,
               alias = "returning",
               isActive = false,
               title = null,
               titleRes = R.string.showStatusReturning,
               count = 0,
               priority = null,
            ),
            ValueItem.FilterValue(
               filterAlias = FilterAlias.STATUS,
               alias = "pause",
               isActive = false,
               title = null,
               titleRes = R.string.showStatusPause,
               count = 0,
               priority = null,
            ),
            ValueItem.FilterValue(
               filterAlias = FilterAlias.STATUS,
               alias = "new",
               isActive = false,
               title = null,
               titleRes = R.string.show_status_new,
               count = 0,
               priority = null,
            ),
         ),
         maxSelectCount = FilterAlias.STATUS.maxSelectCount,
         title = null,
         titleRes = R.string.title_show_status,
      )
   }

   /**
    * Returns at once; the filter is built on scope with Dispatchers.Default, so filterStateFlow
    * changes later.
    */
   override fun setYears(years: List<Int>) {
      scope.launch(Dispatchers.Default) {
         var currentFilter = filterStateFlow.value
         // Example: [2021, 2019, 2021] becomes items with aliases and titles "2019" and "2021",
         // priorities 2019 and 2021, all inactive with count 0.
         var yearItems = mapNotNullParallel(years.distinct().sorted()) { year ->
            val value = year.toString()
            ValueItem.FilterValue(FilterAlias.YEAR, alias = value, isActive = false, title = value, titleRes = null, count = 0, priority = year)
         }

         while (true) {
            // Keep the state of years that are already in the filter
            if (currentFilter != null) {
               val currentFilterByIds = currentFilter.values.associateBy { it.id }
               yearItems = mapNotNullParallel(yearItems) { originItem ->
                  val currentItem = currentFilterByIds[originItem.id]
                  // Combines the fresh item with the stored item of the same id, with counters
                  // included. Years not passed in are absent from yearItems and therefore drop out
                  // of the new filter.
                  if (currentItem != null) originItem.merge(currentItem, ignoreCounters = false) as ValueItem.FilterValue
                  else originItem
               }
            }

            val newFilter = Filter(
               alias = FilterAlias.YEAR,
               values = yearItems,
               maxSelectCount = FilterAlias.YEAR.maxSelectCount,
               title = null,
               titleRes = R.string.titleYear,
            )

            // Succeeds only if filterStateFlow still equals the filter the merge was based on;
            // otherwise the merge is redone against the newer value.
            if (filterStateFlow.compareAndSet(currentFilter, newFilter)) break
            currentFilter = filterStateFlow.value
            // Rebuilt from the raw years because yearItems now holds values merged with the
            // outdated filter, and those must not carry into the retry.
            yearItems = mapNotNullParallel(years.distinct().sorted()) { year ->
               val value = year.toString()
               ValueItem.FilterValue(FilterAlias.YEAR, alias = value, isActive = false, title = value, titleRes = null, count = 0, priority = year)
            }
         }
      }
   }
}
