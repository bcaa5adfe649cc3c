package app.calendar

import java.time.LocalDateTime

/**
 * A calendar row that can be ordered by its date and time.
 */
interface CalendarEntry {
    fun dateTime(): LocalDateTime
}
