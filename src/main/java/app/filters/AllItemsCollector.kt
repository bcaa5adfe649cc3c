/*
 * Turns each filters state into one list, with the sorting entry first when there is one, followed
 * by the filters in their current order.
 */
package app.filters

import app.domain.models.FiltersState
import app.filters2.FilterItem
import kotlinx.coroutines.flow.FlowCollector

class AllItemsCollector(private val collector: FlowCollector<List<FilterItem>>) :
    FlowCollector<FiltersState?> {
    /**
     * A null state is sent on as an empty list, so the downstream collector never receives null.
     */
    override suspend fun emit(value: FiltersState?) {
        // Sorting first (if any), then all filters
        collector.emit(value?.let { filtersState ->
            mutableListOf<FilterItem>().apply {
                filtersState.sorting?.let { sorting -> add(sorting) }
                addAll(filtersState.filters)
            }.toList()
        } ?: listOf())
    }
}
