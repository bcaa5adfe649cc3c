/*
 * Maps a nullable filters-state flow to a flow of its sorting by collecting upstream through
 * SelectedItemCollector each time.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.filters2.Sorting

class SelectedItemFlow(private val upstream: Flow<FiltersState?>) : Flow<Sorting?> {
    override suspend fun collect(collector: FlowCollector<Sorting?>) {
        upstream.collect(SelectedItemCollector(collector))
    }
}
