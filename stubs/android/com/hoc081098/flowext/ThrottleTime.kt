// Stand-in for FlowExt's throttleTime (io.github.hoc081098:FlowExt, not served here): only the
// leading-edge throttle that app.ui.fragment.preventDoubleClicks uses.
package com.hoc081098.flowext

import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

enum class ThrottleConfiguration {
    LEADING,
}

/**
 * Emits a value, then drops every value that arrives before the duration chosen for that value
 * has passed.
 */
fun <T> Flow<T>.throttleTime(
    throttleConfiguration: ThrottleConfiguration = ThrottleConfiguration.LEADING,
    durationSelector: (value: T) -> Duration,
): Flow<T> = flow {
    var windowEnd: TimeSource.Monotonic.ValueTimeMark? = null
    collect { value ->
        val end = windowEnd
        if (end == null || end.hasPassedNow()) {
            emit(value)
            windowEnd = TimeSource.Monotonic.markNow() + durationSelector(value)
        }
    }
}
