/*
 * Turns dates into display text: dates zero or one day back become the localized "today" or
 * "yesterday" strings, and other dates use a month-name pattern that includes the year only when
 * the date falls outside the current year. formatDateTime drops the time and delegates to
 * formatDate. formatDateWithTime adds a relative-distance note to past dates.
 */
package app.ui.fragment

import android.content.Context
import app.util.DateFormatters
import app.util.absoluteDaysSince
import app.util.describeDistanceFromNow
import app.util.formatDate as formatOrNull
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.Locale
import ru.drarerio.app.App
import ru.drarerio.app.R
import settings.AppSettings

private fun LocalDate.isThisYear(): Boolean {
    return year == LocalDateTime.now().year
}

/**
 * format date replacing some values with string resources
 */
fun LocalDate.formatDate(
    context: Context = App.instance,
    useCompactFormat: Boolean = false,
    useYesterdayAndToday: Boolean = true,
    locale: Locale = AppSettings.defaultLocale(),
): String {
    val thisYearPattern = if (useCompactFormat) "d MMM" else "d MMMM"
    val otherYearPattern = if (useCompactFormat) "d MMM yy" else "d MMMM yyyy"
    // Positive for past dates: yesterday gives 1 and today gives 0, while future dates give
    // negative counts and always fall through to the pattern.
    val daysUntil = ChronoUnit.DAYS.between(this, LocalDate.now())
    if (daysUntil == 0L && useYesterdayAndToday) {
        return AppSettings.resourcesFor(context).getString(R.string.common_today)
    }
    if (daysUntil == 1L && useYesterdayAndToday) {
        return AppSettings.resourcesFor(context).getString(R.string.common_yesterday)
    }
    val pattern = if (!isThisYear()) otherYearPattern else thisYearPattern
    // Shows "N/A" whenever formatOrNull yields null.
    return formatOrNull(DateFormatters.createFormatterOrNull(pattern, locale)) ?: "N/A"
}

fun LocalDateTime.formatDateTime(
    context: Context = App.instance,
    useCompactFormat: Boolean = false,
    useYesterdayAndToday: Boolean = true,
): String = toLocalDate().formatDate(
    context = context,
    useCompactFormat = useCompactFormat,
    useYesterdayAndToday = useYesterdayAndToday,
)

fun LocalDate.formatDateWithTime(
    context: Context = App.instance
): String {
    val formattedDate = formatDate(context)
    // Values of zero or less keep the plain date; larger values append the one-line distance from
    // now in parentheses.
    val daysUntil = atStartOfDay().absoluteDaysSince().toInt()
    return when {
        daysUntil <= 0 -> formattedDate
        else -> "$formattedDate (${atStartOfDay().describeDistanceFromNow(context, multiline = false)})"
    }
}
