/*
 * Reports whether a filters state has anything to show: true if there is any filter, otherwise
 * whether the sorting has values.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.FlowCollector

class HasItemsCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<FiltersState?> {
    override suspend fun emit(value: FiltersState?) {
        // Without filters, only the sorting's values decide
        collector.emit(value?.let { emitValue ->
            if (emitValue.filters.isEmpty()) {
                // With no sorting this gives null, which the elvis below turns into false, the
                // same result as a null state.
                emitValue.sorting?.values?.isNotEmpty()
            } else true
        } ?: false)
    }
}
