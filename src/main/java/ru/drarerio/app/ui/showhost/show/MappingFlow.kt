/*
 * Turns a stream of show screen states into a stream of season items: each collection subscribes
 * to the upstream anew, and every state is re-emitted, ShowData as its seasonsItem and any other
 * state as null rather than being dropped.
 */
package ru.drarerio.app.ui.showhost.show

import app.ui.model.ShowSeasonsItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappingFlow(private val upstream: Flow<ShowScreenState>) : Flow<ShowSeasonsItem?> {
    override suspend fun collect(collector: FlowCollector<ShowSeasonsItem?>) {
        upstream.collect(MappingCollector(collector))
    }

    private class MappingCollector<T>(
        private val downstream: FlowCollector<ShowSeasonsItem?>
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val data = (value as ShowScreenState).run {
                when (this) {
                    is ShowScreenState.ShowData -> seasonsItem
                    else -> null
                }
            }
            downstream.emit(data)
        }
    }
}
