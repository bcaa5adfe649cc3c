package app.env

import Na.O_2
import app.list.state.ListAction
import app.list.state.ListEvent
import app.list.state.ListState

/**
 * getEvents emits whole lists of ListEvent rather than single events.
 */
interface EventTracker {
    fun getEvents(): O_2<List<ListEvent>>
    fun getState(): O_2<ListState>

    fun track(event:ListEvent)
    /**
     * Batch form of track, taking a list of events.
     */
    fun trackAll(events:List<ListEvent>)

    fun dispatch(action: ListAction)

    fun clear()
}
