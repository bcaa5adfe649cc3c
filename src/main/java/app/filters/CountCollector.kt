/*
 * Maps each filters state to the number of filters that currently hold at least one value.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.FlowCollector

class CountCollector(private val collector: FlowCollector<Int>) : FlowCollector<FiltersState> {
    override suspend fun emit(value: FiltersState) {
        // For example, three filters where only one has current values emit 1.
        collector.emit(value.filters.count { filter -> filter.currentValues.isNotEmpty() })
    }
}
