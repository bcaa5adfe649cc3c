package app.extensions

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the blocks concurrently and returns the first result that matches [predicate], without
 * waiting for the others (they are cancelled). Null when no result matches.
 */
suspend fun <T> awaitFirstMatching(blocks: List<suspend () -> T>, predicate: (T) -> Boolean): T? = coroutineScope {
    val results = Channel<T>(blocks.size)
    val jobs = blocks.map { block -> launch { results.send(block()) } }
    repeat(blocks.size) {
        val value = results.receive()
        if (predicate(value)) {
            jobs.forEach { it.cancel() }
            return@coroutineScope value
        }
    }
    null
}

/** The value of a Deferred that has completed normally; null while it runs or if it failed. */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Deferred<T>.getCompletedOrNull(): T? =
    if (isCompleted && !isCancelled) runCatching { getCompleted() }.getOrNull() else null
