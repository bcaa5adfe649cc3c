/*
 * Wraps a nullable filters-state flow so that each collection emits, through NonEmptyCollector,
 * whether any filter is present.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyFlow(private val upstream: Flow<FiltersState?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(NonEmptyCollector(collector))
    }
}
