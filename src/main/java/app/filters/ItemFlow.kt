/*
 * Derives a flow of the current sorting from a non-null filters-state flow, handing each value to
 * ItemCollector.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.filters2.Sorting

class ItemFlow(private val upstream: Flow<FiltersState>) : Flow<Sorting?> {
    override suspend fun collect(collector: FlowCollector<Sorting?>) {
        upstream.collect(ItemCollector(collector))
    }
}
