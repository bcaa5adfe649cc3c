/*
 * Calendar helpers for whole days since a time, same-day checks against now, and subtracting days.
 */
package app.util

import androidx.annotation.CheckResult
import app.utils.isSameDay
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.Calendar

@CheckResult
fun Calendar.daysAgo(): Long {
    return ChronoUnit.DAYS.between(toInstant(), OffsetDateTime.now())
}

fun Calendar.isToday(): Boolean {
    val today = Calendar.getInstance()
    return isSameDay(this, today)
}

@CheckResult
fun Calendar.minusDays(count: Int): Calendar {
    // Changes and returns the receiver itself, not a copy.
    add(Calendar.DAY_OF_MONTH, -count)
    return this
}
