/*
 * Helpers for coroutine flows and deferreds: batching values by count or time, throttling repeated
 * emissions, reading a deferred result without throwing, and racing suspend lambdas for the first
 * acceptable result. The functions share no state.
 */
package app.ui.fragment

import com.hoc081098.flowext.ThrottleConfiguration
import com.hoc081098.flowext.throttleTime
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Groups upstream values into lists and emits one when it reaches size or when a tick arrives with
 * items waiting. For example, with size 3, values a and b followed by a tick emit [a, b].
 */
fun <T> Flow<T>.bufferTimeout(size: Int, duration: Duration): Flow<List<T>> {
    require(size > 0) { "Window size should be greater than 0" }
    require(duration.inWholeMilliseconds > 0L) { "Duration should be greater than 0" }

    return flow {
        coroutineScope {
            val bucket = ArrayList<T>(size)
            val tickerChannel = ticker(duration.inWholeMilliseconds)

            try {
                val upstreamValues = produce {
                    this@bufferTimeout.collect { send(it) }
                }

                while (isActive) {
                    var hasTimedOut = false

                    // Wait for either the next upstream value or the next tick
                    select<Unit> {
                        upstreamValues.onReceive { bucket.add(it) }
                        tickerChannel.onReceive { hasTimedOut = true }
                    }

                    if (bucket.size == size || (hasTimedOut && bucket.isNotEmpty())) {
                        // A copy is emitted because bucket is cleared and reused right after.
                        emit(bucket.toList())
                        bucket.clear()
                    }
                }
            } catch (e: ClosedReceiveChannelException) {
                // Upstream completion closes the produce channel, so onReceive throws; leftover
                // items are flushed here as a final list.
                if (bucket.isNotEmpty()) {
                    emit(bucket.toList())
                }
            } finally {
                tickerChannel.cancel()
            }
        }
    }
}

/**
 * Prevents accidental double clicks by letting the first emission through
 * and dropping the ones that follow within the duration given by [durationSelector].
 */
fun <T> Flow<T>.preventDoubleClicks(
    duration: Duration = 1000.toDuration(DurationUnit.MILLISECONDS),
    durationSelector: (T, Duration) -> Duration = { _, _ -> duration }
): Flow<T> = throttleTime(ThrottleConfiguration.LEADING) { durationSelector(it, duration) }

///Returns the result or `null` if an exception occurs
fun <T> Deferred<T>.getOrNull() = try {
    // Returns null both when the deferred has not completed yet and when it failed.
    getCompleted()
} catch (e: Throwable) {
    null
}

/**
 * Runs every lambda concurrently and returns the first result passing predicate; first then
 * cancels the remaining ones, and throws NoSuchElementException if none passes.
 */
suspend fun <R> List<suspend () -> R>.race(predicate: (R) -> Boolean) =
    channelFlow {
        forEach { value -> launch { value().let { send(it) } } }
    }.first { predicate(it) }
