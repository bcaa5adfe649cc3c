/*
 * Gives a flow of active-filter counts by collecting the upstream state through CountCollector
 * each time it is collected.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CountFlow(private val upstream: Flow<FiltersState>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(CountCollector(collector))
    }
}
