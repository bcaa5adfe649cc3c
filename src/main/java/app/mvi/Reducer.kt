package app.mvi

import app.analytics.DrareRioAnalytics

/**
 * Turns an action and the current state into the next state. Side effects and events go out
 * through the listeners; analytics calls are passed to the store.
 */
interface Reducer<ACTION, STATE, EVENT, EFFECT> {
    suspend fun reduce(
        action: ACTION,
        state: STATE,
        sideEffectListener: (EFFECT) -> Unit,
        eventListener: (EVENT) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): STATE
}
