/*
 * Holds a UI state and a list of pending events, and turns actions into new states through a
 * reducer. Callers emit actions. After initialize has subscribed, each action travels through the
 * shared action flow into handleAction, which reduces it under a mutex and stores the result. The
 * reducer raises events and side effects through callbacks. Events build up in a list until
 * consumeEvents removes them, while each side effect runs in its own coroutine on
 * Dispatchers.Default. Every change to state or events takes the same mutex, so these steps never
 * interleave.
 */
package app.mvi

import app.analytics.DrareRioAnalytics
import app.analytics.Logger
import app.ui.fragment.joinSimpleNames
import app.util.distinctConsecutive
import app.utils.GsonUtils
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MviStore<
    ACTION : Intent2,
    STATE : UiState,
    EVENT : UiEffect,
    EFFECT : Action
> internal constructor(
    private val tag: String,
    private val scope: CoroutineScope,
    private val reducer: Reducer<ACTION, STATE, EVENT, EFFECT>,
    initialState: STATE,
    private val logger: Logger,
    removeConsecutiveDuplicateEvents: Boolean = false
) {

    // Created on first use; when it is null, state logs fall back to toString.
    private val gson by lazy { createGson() }

    // No replay and no buffer, so an emit suspends until a subscriber takes the value, and a value
    // sent with no subscriber is lost.
    private val actionChannel = MutableSharedFlow<ACTION>()
    private val actionFlow = this.actionChannel.asSharedFlow()

    private val mutableState = MutableStateFlow(initialState)
    val state = this.mutableState.asStateFlow()

    // Events that are pending: new ones are appended at the end and consumed ones are removed.
    private val mutableEvents = MutableStateFlow<List<EVENT>>(listOf())
    // With deduplication on, the exposed list is a derived StateFlow started eagerly in the
    // store's scope. For example, a stored [A, A, B] is shown as [A, B], while the stored list
    // keeps both copies of A.
    val events = if (removeConsecutiveDuplicateEvents) {
        this.mutableEvents.map {
            it.distinctConsecutive()
        }.stateIn(
            scope = this.scope,
            started = SharingStarted.Eagerly,
            initialValue = listOf()
        )
    } else {
        this.mutableEvents.asStateFlow()
    }

    // Shared by handleAction, emitAction, emitEvent and consumeEvents, so their work on state and
    // events runs one at a time.
    private val effectMutex = Mutex()
    // Completed inside onSubscription in initialize; emitAction waits on it, so actions sent
    // before initialize stay suspended.
    private val subscribed = CompletableDeferred<Unit>()

    fun initialize(
        initialAction: ACTION?,
        handleSideEffect: suspend (EFFECT) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ) {
        // The effect is launched rather than awaited, so the reducer carries on without waiting
        // for the handler.
        fun launchSideEffect(effect: EFFECT) {
            this.scope.launch(Dispatchers.Default) {
                this@MviStore.logger.logLazy("mvi") { this@MviStore.buildSideEffectLog(effect) /* LOG MVI */ }

                handleSideEffect(effect)
            }
        }

        // Eager sharing starts collecting the action flow at once, independent of the onEach
        // collector below.
        this.actionFlow
            .shareIn(
                scope = this.scope,
                started = SharingStarted.Eagerly
            )
            .onSubscription {
                // The initial action reaches only this collector and skips the emit-action log,
                // but is still reduced under the lock. Once this collector and the sharing are
                // both subscribed, emitted actions go on, so none is dropped.
                this@MviStore.actionChannel.subscriptionCount.first { it > 0 }
                this@MviStore.subscribed.complete(Unit)
                if (initialAction != null) {
                    emit(initialAction)
                }
            }
            .onEach { action ->
                this.handleAction(
                    action = action,
                    sideEffectListener = ::launchSideEffect,
                    analytics = analytics
                )
            }
            .flowOn(Dispatchers.Default)
            .launchIn(scope = this.scope)
    }

    // Called for each action in turn; the mutex keeps a reduction from overlapping with event
    // updates or new action emits.
    private suspend fun handleAction(
        action: ACTION,
        sideEffectListener: (EFFECT) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ) {
        this@MviStore.effectMutex.withLock {
            this@MviStore.logger.logLazy("mvi") { this@MviStore.buildActionLog(action) /* LOG MVI */ }

            coroutineScope {
                var nextState: STATE
                // If the state changed between the read and the compare, the loop runs reduce
                // again on the fresh state. Each retry calls the reducer again, so its listener
                // calls can repeat.
                while (true) {
                    val currentState = this@MviStore.mutableState.value

                    nextState = this@MviStore.reducer.reduce(
                        action = action,
                        state = currentState,
                        sideEffectListener = sideEffectListener,
                        eventListener = {
                            this@MviStore.emitEvent(it)
                        },
                        analytics = analytics
                    )

                    this@MviStore.logger.logLazy("mvi") { this@MviStore.buildStateLog(nextState, currentState) /* LOG MVI */ }

                    // The compare uses equals, so a state that is equal but not the same object
                    // still counts as a match.
                    if (this@MviStore.mutableState.compareAndSet(currentState, nextState)) {
                        break
                    }
                }
            }
        }
    }

    /**
     * Emits an action.
     *
     * @param action [ACTION] of [Intent2]
     */
    fun emitAction(action: ACTION) {
        // Returns at once; the action is emitted later, once subscribed and the mutex allow it.
        this.scope.launch {
            // actionChannel has no replay, so an action waits until initialize has subscribed.
            this@MviStore.subscribed.await()
            this@MviStore.effectMutex.withLock {
                this@MviStore.logger.logLazy("mvi") { this@MviStore.buildEmitActionLog(action) /* LOG MVI */ }

                this@MviStore.actionChannel.emit(action)
            }
        }
    }

    /**
     * Emits an event.
     *
     * @param event [EVENT] type of [UiEffect]
     */
    fun emitEvent(event: EVENT) {
        // Launched, so an event raised inside reduce is appended only after handleAction releases
        // the mutex and this coroutine acquires it.
        this.scope.launch {
            this@MviStore.effectMutex.withLock {
                var nextEvents: List<EVENT>
                while (true) {
                    val currentEvents = this@MviStore.mutableEvents.value

                    // Appending keeps events in the order they arrived; duplicates are kept.
                    nextEvents = currentEvents + event
                    this@MviStore.logger.logLazy("mvi") { this@MviStore.buildEventLog(event) /* LOG MVI */ }

                    if (this@MviStore.mutableEvents.compareAndSet(currentEvents, nextEvents)) {
                        break
                    }
                }
            }
        }
    }

    fun consumeEvents(events: List<EVENT>) {
        this.scope.launch {
            this@MviStore.effectMutex.withLock {
                while (true) {
                    val currentEvents = this@MviStore.mutableEvents.value

                    // List minus removes every copy of each given event. For example, [A, A, B]
                    // minus [A] gives [B], so consuming the deduplicated view also clears the
                    // hidden duplicate.
                    val nextEvents = currentEvents - events
                    this@MviStore.logger.logLazy("mvi") { this@MviStore.buildConsumeEventsLog(events) /* LOG MVI */ }

                    if (this@MviStore.mutableEvents.compareAndSet(currentEvents, nextEvents)) {
                        break
                    }
                }
            }
        }
    }

    private fun createGson(): Gson? = null

    // Log headers are dash rulers followed by the tag, then the class names and the value.
    private fun buildSideEffectLog(effect: EFFECT) =
        "${"-".repeat(19)} HANDLE SIDE EFFECT in ${this.tag}\n" +
            "${"-".repeat(33)} ${effect::class.joinSimpleNames()}\n" +
            "-- SIDE EFFECT: $effect"

    private fun buildActionLog(action: ACTION) =
        "${"-".repeat(19)} HANDLE ACTION in ${this.tag}\n" +
            "${"-".repeat(33)} ${action::class.joinSimpleNames()}\n" +
            "-- ACTION: $action"

    // Renders both states as JSON when gson exists, and as toString otherwise.
    private fun buildStateLog(nextState: STATE, currentState: STATE): String {
        val currentStateJson = this.gson?.let { with(GsonUtils) { it.toJson(this@MviStore.mutableState.value) } }
            ?: this.mutableState.value.toString()
        val nextStateJson = this.gson?.let { with(GsonUtils) { it.toJson(nextState) } } ?: nextState.toString()

        return "${"-".repeat(19)} HANDLE STATE in ${this.tag}\n" +
            "${"-".repeat(32)} OLD: ${currentState::class.joinSimpleNames()}\n" +
            "${"-".repeat(32)} NEW: ${nextState::class.joinSimpleNames()}\n" +
            when (nextState != currentState) {
                // Old and new states are printed only when they differ by equals; otherwise a
                // single unchanged block is printed.
                true -> "-- OLD STATE:\n$currentStateJson\n-- NEW STATE:\n$nextStateJson\n"

                else -> "-- STATE HAS NOT CHANGED:\n$nextStateJson\n"
            }
    }

    private fun buildEventLog(event: EVENT) =
        "${"-".repeat(19)} EMIT EVENT in ${this.tag}\n" +
            "${"-".repeat(33)} ${event::class.joinSimpleNames()}\n" +
            "-- EVENT $event"

    private fun buildEmitActionLog(action: ACTION) =
        "${"-".repeat(19)} EMIT ACTON in ${this.tag}\n" +
            "${"-".repeat(33)} ${action::class.joinSimpleNames()}\n" +
            "-- ACTION: $action"

    // Lists the class names of every consumed event in one line, followed by the events
    // themselves.
    private fun buildConsumeEventsLog(events: List<EVENT>) =
        "${"-".repeat(19)} CONSUME EVENTS in ${this.tag}\n" +
            "${"-".repeat(33)} ${events.map { ev -> ev::class.joinSimpleNames() }}\n" +
            "-- EVENTS $events"
}
