package app.util

import app.utils.DateUtils
import app.annotations.CheckedReturn
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.Calendar

@CheckedReturn
fun Calendar.daysAgo(): Long {
    // Counts whole 24-hour spans, truncated; a future calendar gives a negative count.
    return ChronoUnit.DAYS.between(toInstant(), OffsetDateTime.now())
}

fun Calendar.isToday(): Boolean {
    val today = Calendar.getInstance()
    return DateUtils.isSameDay(this, today)
}

@CheckedReturn
fun Calendar.minusDays(count: Int): Calendar {
    // Changes this calendar in place and returns it.
    add(Calendar.DAY_OF_MONTH, -count)
    return this
}
