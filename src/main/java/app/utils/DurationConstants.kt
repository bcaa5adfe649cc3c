/*
 * Common durations as whole-millisecond Longs built with kotlin.time, e.g. oneDay is 24 ×
 * 3,600,000 = 86,400,000.
 */
package app.utils

import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

val oneDay: Long =
    24.hours.inWholeMilliseconds

val halfDay: Long =
    12.hours.inWholeMilliseconds

private val eightHours: Long =
    8.hours.inWholeMilliseconds

val fourHours: Long =
    4.hours.inWholeMilliseconds

val oneHour: Long =
    1.hours.inWholeMilliseconds

private val thirtyMinutes: Long =
    30.minutes.inWholeMilliseconds
