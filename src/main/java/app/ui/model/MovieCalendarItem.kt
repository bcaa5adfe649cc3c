package app.ui.model

import app.calendar.CalendarEntry
import app.domain.UiMovieSummary
import java.time.LocalDateTime

/**
 * A movie row of the calendar; dateTitle is the text shown for its release date.
 */
data class MovieCalendarItem(
    val movie: UiMovieSummary,
    val date: LocalDateTime,
    val dateTitle: String,
) : UiItem, CalendarEntry {
    override fun dateTime(): LocalDateTime = date
}
