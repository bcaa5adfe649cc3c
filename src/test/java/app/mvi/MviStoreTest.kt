/*
 * Checks MviStore with a trivial adding reducer, so a lost action shows up as a state that never
 * reaches 1. Each of five rounds builds a store on a single-thread dispatcher playing the main
 * thread, while spin loops fill every Default thread. The store is initialized and given Add(1)
 * straight away. The test then waits up to two seconds for the state to reach n == 1.
 */
package app.mvi

import app.analytics.DrareRioAnalytics
import app.analytics.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.Executors

/**
 * The store every screen model reduces through: an action emitted right after initialize, as a
 * screen model does with its first data, is reduced even when the Default threads are busy.
 */
class MviStoreTest {
    private data class Add(val n: Int) : Intent2
    private data class Sum(val n: Int) : UiState
    private object NoEvent : UiEffect
    private object NoEffect : Action

    /**
     * The next state is the old sum plus the action's n. The listeners and analytics are never
     * called.
     */
    private object Adding : Reducer<Add, Sum, NoEvent, NoEffect> {
        override suspend fun reduce(
            action: Add,
            state: Sum,
            sideEffectListener: (NoEffect) -> Unit,
            eventListener: (NoEvent) -> Unit,
            analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
        ) = Sum(state.n + action.n)
    }

    /**
     * Discards every log call, so the store can run without a real logger.
     */
    private object Silent : Logger {
        override fun logLazy(tag: String, getMessage: () -> String) = Unit
        override fun logMessage(tag: String?, message: String?, throwable: Throwable?) = Unit
        override fun logWithThrowable(tag: String, throwable: Throwable?, getMessage: () -> String) = Unit
    }

    @Test
    fun anActionEmittedRightAfterInitializeIsReduced() {
        // A single thread serves as the main dispatcher. It is closed once all rounds are done.
        val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val reduced = (1..5).map {
            val scope = CoroutineScope(SupervisorJob() + main)
            // Launches one coroutine per processor on Default. Each one spins for 50 ms
            // (50_000_000 ns), which keeps the Default threads busy while the store starts.
            val busy = (1..Runtime.getRuntime().availableProcessors()).map {
                GlobalScope.launch(Dispatchers.Default) { val start = System.nanoTime(); while (System.nanoTime() - start < 50_000_000) Unit }
            }
            val store = runBlocking(main) {
                // emitAction runs directly after initialize on the main dispatcher, with no wait
                // in between.
                MviStore("test", scope, Adding, Sum(0), Silent).apply { initialize(null, {}) {}; emitAction(Add(1)) }
            }
            // The test joins the spinners first, then waits up to 2 s. A timeout puts null in the
            // list, and the equality check then fails. The scope is cancelled after every round.
            runBlocking { busy.joinAll(); withTimeoutOrNull(2_000) { store.state.first { it.n == 1 } } }.also { scope.cancel() }
        }
        main.close()
        // All five rounds must have reached Sum(1).
        assertEquals(List(5) { Sum(1) }, reduced)
    }
}
