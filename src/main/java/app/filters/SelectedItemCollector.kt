/*
 * Sends on the sorting of each state, emitting null both when the state is null and when it has no
 * sorting.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.FlowCollector
import app.filters2.Sorting

class SelectedItemCollector(private val collector: FlowCollector<Sorting?>) :
    FlowCollector<FiltersState?> {
    override suspend fun emit(value: FiltersState?) {
        collector.emit(value?.sorting)
    }
}
