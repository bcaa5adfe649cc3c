package app.mvi

import app.analytics.DrareRioAnalytics
import app.analytics.FileLogger
import kotlinx.coroutines.flow.StateFlow

/**
 * Screen model over an [MviStore]: the state changes only in the reducer; the screen sends actions
 * through [dispatch], reads [state] and [events], and acknowledges handled events with
 * [consumeEvents]. Subclasses start the store from their initialize() override.
 */
abstract class BaseViewModel<ACTION : Intent2, STATE : UiState, EVENT : UiEffect, EFFECT : Action>(
    reducer: Reducer<ACTION, STATE, EVENT, EFFECT>,
    initialState: STATE,
) : app.ui.base.BaseViewModel() {

    private val store = MviStore(
        tag = this::class.java.simpleName,
        scope = viewModelScope,
        reducer = reducer,
        initialState = initialState,
        logger = FileLogger,
    )

    val state: StateFlow<STATE> = store.state
    val events: StateFlow<List<EVENT>> = store.events

    /**
     * Subscribes the store to actions; initialAction, when given, is reduced first.
     */
    protected fun initialize(
        initialAction: ACTION?,
        sideEffectHandler: suspend (EFFECT) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ) {
        store.initialize(initialAction, sideEffectHandler, analytics)
    }

    fun dispatch(action: ACTION) {
        store.emitAction(action)
    }

    protected fun sendEvent(event: EVENT) {
        store.emitEvent(event)
    }

    fun consumeEvents(events: List<EVENT>) {
        store.consumeEvents(events)
    }
}
