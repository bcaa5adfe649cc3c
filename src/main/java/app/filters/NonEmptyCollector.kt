/*
 * Emits true only when the state is non-null and holds at least one filter.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<FiltersState?> {
    override suspend fun emit(value: FiltersState?) {
        // Comparing with true turns the null from a null state into false.
        collector.emit(value?.filters?.size?.let { size -> size > 0 } == true)
    }
}
