package app.calendar

import app.ui.model.ListItem
import java.time.LocalDateTime

/**
 * A calendar row that can be ordered by its date and time.
 */
interface CalendarEntry : ListItem {
    fun dateTime(): LocalDateTime
}
