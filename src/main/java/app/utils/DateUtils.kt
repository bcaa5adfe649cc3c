package app.utils

import androidx.annotation.Keep
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.Calendar

/**
 * Returns the number of whole 24-hour days between day1 and day2
 */
@Keep
fun daysBetween(day1: Calendar, day2: Calendar): Long {
    // Counts elapsed time, not dates: 23:00 to 01:00 next day gives 0; reversed arguments give a
    // negative count.
    return ChronoUnit.DAYS.between(
        day1.toInstant(),
        day2.toInstant()
    )
}

/**
 * Determines whether two LocalDateTime values occur on the same calendar day
 *
 * @return `true` if both are non-null and represent the same calendar day, `false` otherwise.
 */
fun isSameLocalDay(start: LocalDateTime?, end: LocalDateTime?): Boolean {
    if (start == null || end == null) return false
    // Compares dates only, so 23:59 and 00:01 next day give 1, not 0.
    val daysBetween = ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate())
    return daysBetween == 0L
}

@Keep
fun isSameDay(dateOne: Calendar, dateTwo: Calendar): Boolean {
    // Compares calendar dates, each read in its own calendar's time zone.
    return dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR) &&
        dateOne.get(Calendar.DAY_OF_YEAR) == dateTwo.get(Calendar.DAY_OF_YEAR)
}
