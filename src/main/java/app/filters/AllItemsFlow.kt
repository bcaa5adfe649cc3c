/*
 * Wraps a nullable filters-state flow so that each collection passes every upstream value through
 * AllItemsCollector into the given collector.
 */
package app.filters

import app.domain.models.FiltersState
import app.filters2.FilterItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllItemsFlow(private val upstream: Flow<FiltersState?>) : Flow<List<FilterItem>> {
    override suspend fun collect(collector: FlowCollector<List<FilterItem>>) {
        upstream.collect(AllItemsCollector(collector))
    }
}
