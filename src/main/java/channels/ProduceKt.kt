package channels

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Launches a producer coroutine that sends to a new channel and returns that channel for receiving.
 *
 * @param context additional to [CoroutineScope.coroutineContext] context of the coroutine.
 * @param capacity capacity of the channel's buffer (no buffer by default).
 * @param onBufferOverflow action on buffer overflow, [BufferOverflow.SUSPEND] by default.
 * @param start start option of the coroutine, [CoroutineStart.DEFAULT] by default.
 * @param onCompletion optional completion handler for the producer coroutine.
 * @param block the coroutine code.
 */
public fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    // The channel is created before the coroutine so that the coroutine is built around it and the
    // channel exists from the start.
    val channel = Channel<E>(capacity, onBufferOverflow)
    val newContext = newCoroutineContext(context)
    val coroutine = ProducerCoroutine(newContext, channel)
    // The handler is registered before start, so it cannot miss completion even when the block
    // finishes during the start call.
    onCompletion?.let { coroutine.invokeOnCompletion(it) }
    // The coroutine is both the receiver of block, as its ProducerScope, and the completion that
    // closes the channel.
    coroutine.start(start, coroutine, block)
    return coroutine
}

/**
 * Launches a producer coroutine with a suspending buffer and the default start option.
 */
public fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> =
    produce(context, capacity, BufferOverflow.SUSPEND, CoroutineStart.DEFAULT, null, block)

/**
 * Suspends the current producer coroutine until its channel is closed or the coroutine is cancelled,
 * then invokes [block].
 *
 * Must be called from the producer's own context.
 */
public suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
    // Only the producer's own Job passes this check; calling from a child coroutine throws
    // IllegalStateException.
    check(kotlin.coroutines.coroutineContext[Job] === this) { "awaitClose() can only be invoked from the producer context" }
    try {
        // Resumed normally once the channel gets closed.
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        // Runs both after a normal close and when the wait is cancelled, so cleanup happens either
        // way.
        block()
    }
}
