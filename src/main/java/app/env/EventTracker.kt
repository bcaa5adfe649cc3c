/*
 * Exposes list events and list state as StateFlows; track and trackAll record events, dispatch
 * sends a ListAction, and clear is also offered.
 */
package app.env

import kotlinx.coroutines.flow.StateFlow
import app.list.state.ListAction
import app.list.state.ListEvent
import app.list.state.ListState

interface EventTracker {
    val events: StateFlow<List<ListEvent>>
    val state: StateFlow<ListState>

    fun track(event:ListEvent)
    fun trackAll(events:List<ListEvent>)

    fun dispatch(action: ListAction)

    fun clear()
}
