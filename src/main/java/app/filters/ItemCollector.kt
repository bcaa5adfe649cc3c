/*
 * Sends on only the sorting part of each non-null filters state, and that sorting may itself be
 * null.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.FlowCollector
import app.filters2.Sorting

class ItemCollector(private val collector: FlowCollector<Sorting?>) : FlowCollector<FiltersState> {
    override suspend fun emit(value: FiltersState) {
        collector.emit(value.sorting)
    }
}
