/*
 * Extension turning a Long via Clock.toMicros into fractional milliseconds.
 */
package duration

import time.Clock

fun Long.inMs(): Double {
    return Clock.toMicros(this) / 1000.0
}
