/*
 * Converts between strings, java.time values and kotlinx-datetime periods, and renders them as
 * localized text. Parsing goes through parseLocalDate and parseOffsetDateTime, which use
 * formatters in Locale.US. Formatting goes through formatDate and formatDateTime, which return
 * null on any failure, and the public helpers turn that null into "N/A". Relative descriptions use
 * differenceBetween to get a signed DateTimePeriod, and formatPeriod then picks which parts to
 * show from their size and sign. The only state held here is a set of lazily built formatters; the
 * current clock and the system zone are read again on every call.
 */
package app.util

import app.util.DateFormatters.createFormatterOrNull
import android.content.Context
import kotlinx.datetime.DateTimePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.periodUntil
import kotlinx.datetime.toInstant
import kotlinx.datetime.toKotlinLocalDateTime
import settings.AppSettings
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// Public DateUtils API and extensions

fun String?.parseFlexibleDate(locale: Locale): String? {
    // Try known patterns in a deterministic order.
    reformatDate("dd MMM yyyy", locale, "MMM/dd/yyyy")?.let { return it }
    // Each attempt reads the string with the third argument in Locale.US and writes it with the
    // first argument; the first attempt that parses wins.
    reformatDate("MMM yyyy", locale, "MMM/yyyy")?.let { return it }
    reformatDate("dd MMM yyyy", locale, "MMMM/dd/yyyy")?.let { return it }
    reformatDate("dd MMM yyyy", locale, "MMMM /dd/yyyy")?.let { return it }
    reformatDate("dd MMM yyyy", locale, "yyyy")?.let { return it }
    // The last attempt's result is returned as it is, so null here means no input pattern matched.
    return reformatDate("dd MMM yyyy", locale, "MMM/d/yyyy")
}

/**
 * The period runs from now to this value. A future value gives non-negative parts, and a past
 * value gives negative parts, which formatPeriod marks with its past suffix.
 */
fun LocalDateTime.describeDistanceFromNow(context: Context, multiline: Boolean): String {
    return LocalDateTime.now().differenceBetween(this).formatPeriod(context, multiline)
}

/**
 * Both values are read as wall-clock times in the same zone and turned into instants, and the
 * calendar period is measured from this to other; for example 10:00 to 12:30 on the next day gives
 * 1 day, 2 hours and 30 minutes.
 */
fun LocalDateTime.differenceBetween(
    other: LocalDateTime,
    timeZone: TimeZone = TimeZone.currentSystemDefault()
): DateTimePeriod = toKotlinLocalDateTime().toInstant(timeZone).periodUntil(
    other.toKotlinLocalDateTime().toInstant(timeZone),
    timeZone
)

/**
 * Counts whole calendar days from this date up to today, positive for past dates and negative for
 * future ones.
 */
val LocalDate.daysSince: Duration
    get() = ChronoUnit.DAYS.between(this@daysSince, LocalDate.now()).toDuration(DurationUnit.DAYS)

/**
 * Compares with exactly one day from now, not with the next midnight: a time tomorrow earlier than
 * the current clock time gives true, and a later one gives false.
 */
fun LocalDateTime.isBeforeTomorrow(): Boolean = isBefore(LocalDateTime.now().plusDays(1))

fun LocalDateTime?.isInFuture(): Boolean = this?.isAfter(LocalDateTime.now()) == true

/**
 * A null receiver compares unequal to today's date, so it gives false.
 */
fun LocalDateTime?.isToday(): Boolean = this?.toLocalDate() == LocalDate.now()

fun LocalDateTime?.formatDateTimeOrDefault(
    locale: Locale,
    default: String = "N/A"
): String {
    // The parts are joined with non-breaking spaces so the text stays on one line; null input, a
    // bad pattern or a format failure all give the default.
    return this
        ?.formatDateTime(createFormatterOrNull("dd\u00A0MMMM\u00A0yyyy,\u00A0HH:mm", locale))
        ?: default
}

/**
 * The divider is put into the pattern unquoted, so any letters in it are read as pattern letters;
 * a divider that makes the pattern invalid gives N/A.
 */
fun LocalDateTime?.formatDayAndWeekday(locale: Locale, divider: String = "\n"): String {
    return this
        ?.formatDateTime(createFormatterOrNull("dd${divider}EE", locale))
        ?: "N/A"
}

fun LocalDateTime?.formatNumericDate(
    locale: Locale,
    sep: String = ".",
    default: String = "N/A"
): String {
    // The pattern has a two-digit day and month and a four-digit year, with sep between each part;
    // sep also goes into the pattern unquoted.
    return this
        ?.formatDateTime(createFormatterOrNull("dd$sep" + "MM$sep" + "yyyy", locale))
        ?: default
}

fun LocalDateTime?.formatNumericDateShortYear(
    locale: Locale,
    sep: String = ".",
    default: String = "N/A"
): String {
    // Uses the same layout as formatNumericDate, but with a two-digit year followed by a comma and
    // 24-hour time.
    return this
        ?.formatDateTime(createFormatterOrNull("dd$sep" + "MM$sep" + "yy, HH:mm", locale))
        ?: default
}

fun LocalDateTime.formatShortRussianMonth(locale: Locale, divider: String): String {
    // After formatting, two fixed substrings are swapped for shorter ones and one trailing dot is
    // removed; a null at any step gives N/A.
    return formatDateTime(createFormatterOrNull("dd${divider}MMM", locale))
        ?.replace("\u0444\u0435\u0432\u0440", "\u0444\u0435\u0432")
        ?.replace("\u043c\u0430\u0440\u0442\u0430", "\u043c\u0430\u0440")
        ?.removeSuffix(".")
        ?: "N/A"
}

fun LocalDate.formatFullDate(locale: Locale = AppSettings.defaultLocale()): String? {
    // The default locale is read from AppSettings at call time; a failed formatter or format gives
    // null.
    val formatter = createFormatterOrNull("dd MMMM yyyy", locale)
    return formatDate(formatter)
}

fun LocalDate?.formatMonthName(locale: Locale): String {
    if (this == null) return "N/A"
    // SimpleDateFormat needs a java.util.Date, so the date is taken at local midnight in the
    // system zone. Only the stand-alone month is shown for the current year, and month plus year
    // otherwise. Any exception gives N/A, and the result is capitalized for the locale.
    return runCatching {
        val date = Date
            .from(atStartOfDay().atZone(ZoneId.systemDefault()).toInstant())
        val currentYear = LocalDateTime.now().year
        val pattern = if (year == currentYear) "LLLL" else "LLLL yyyy"
        SimpleDateFormat(pattern, locale).format(date)
    }.getOrNull()
        ?.capitalize(locale)
        ?: "N/A"
}

fun LocalDateTime.formatTime(locale: Locale): String? {
    val formatter = createFormatterOrNull("HH:mm", locale)
        ?: return null

    // Formatting runs inside runCatching, so a failure gives null, the same as a missing
    // formatter.
    return runCatching { format(formatter) }.getOrNull()
}

fun String?.parseLocalDate(pattern: String): LocalDate? {
    // Parsing uses Locale.US, so month names in the input must be English whatever the display
    // locale is; an invalid pattern passes a null formatter to LocalDateParser.
    val format = createFormatterOrNull(pattern, Locale.US)

    return LocalDateParser.parse(this, format)
}

fun String.parseOffsetDateTime(pattern: String = isoDateTimePattern): OffsetDateTime? {
    // Blank input returns null before any parser is tried.
    if (isBlank()) return null

    val format = createFormatterOrNull(pattern, Locale.US)

    return OffsetDateTimeParser.parse(this, format) ?: run {
        // Only the default date-time pattern falls back to the date-only pattern. That recursive
        // call uses a different pattern, so it never falls back again.
        if (pattern == isoDateTimePattern) {
            parseOffsetDateTime(isoDatePattern)
        } else {
            null
        }
    }
}

/**
 * Keeps the same instant and rewrites it with offset zero, so 12:00+03:00 becomes 09:00Z.
 */
val OffsetDateTime.toUtcOffsetDateTime: OffsetDateTime
    get() = atZoneSameInstant(ZoneOffset.UTC).toOffsetDateTime()

fun OffsetDateTime.toSystemLocalDateTime(): LocalDateTime {
    // Converts to the device's current default zone, so the wall-clock result depends on that
    // setting at call time.
    return atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
}

fun String?.formatIsoString(locale: Locale): String {
    // The nullable chain passes a null or unparseable string on to the localized formatter, which
    // turns it into N/A.
    return this
        ?.parseOffsetDateTime()
        .formatOffsetDateTimeLocalized(locale)
}

fun OffsetDateTime?.formatOffsetDateTimeLocalized(locale: Locale): String {
    // Shifts the value to the system zone, then formats day, short month, year and 24-hour time.
    return this
        ?.toLocalDateTime
        ?.formatDateTime(createFormatterOrNull("d MMM yyyy, HH:mm", locale))
        ?: "N/A"
}

fun String?.reformatDate(
    outputFormat: String,
    locale: Locale,
    inputFormat: String = isoDateTimePattern
): String? {
    // The literal text "null" is handled the same as a missing value.
    if (this == null || this == "null") return null

    // The input pattern is parsed in Locale.US, while the output uses the caller's locale.
    return parseLocalDate(inputFormat)
        ?.let { date -> date.formatDate(createFormatterOrNull(outputFormat, locale)) }
}

fun String?.toDottedDate(locale: Locale): String? {
    return reformatDate("dd.MM.yyyy", locale)
}

fun String?.parseDateTimeToUtc(): OffsetDateTime? {
    // Uses the same ISO fallback as parseOffsetDateTime, then moves the result to offset zero;
    // null input or a failed parse gives null.
    return this
        ?.parseOffsetDateTime()
        ?.toUtcOffsetDateTime
}

/**
 * The Z letter stands for an offset written without a colon, such as +0000.
 */
private val isoDateTimePattern = "yyyy-MM-dd'T'HH:mm:ssZ"
private val isoDatePattern = "yyyy-MM-dd"

/**
 * Built on first use and exposed through getIsoDateTimeFormatter; it stays null if the pattern
 * could not be built.
 */
private val isoDateTimeFormatter by lazy {
    createFormatterOrNull(isoDateTimePattern, Locale.US)
}

private val isoDateFormatter by lazy {
    createFormatterOrNull(isoDatePattern, Locale.US)
}

private val dottedDateFormatter by lazy {
    createFormatterOrNull("dd.MM.yyyy", Locale.US)
}

private val monthYearFormatter by lazy {
    createFormatterOrNull("MMM/yyyy", Locale.US)
}

private val monthDayYearFullFormatter by lazy {
    createFormatterOrNull("MMMM/dd/yyyy", Locale.US)
}

private val monthDayYearSpacedFormatter by lazy {
    createFormatterOrNull("MMMM /dd/yyyy", Locale.US)
}

private val yearFormatter by lazy {
    createFormatterOrNull("yyyy", Locale.US)
}

private val monthDayYearShortFormatter by lazy {
    createFormatterOrNull("MMM/d/yyyy", Locale.US)
}

private val monthDayYearSlashFormatter by lazy {
    createFormatterOrNull("MMM/dd/yyyy", Locale.US)
}

fun DateTimePeriod.absoluteValue(): DateTimePeriod {
    // A period with no negative part is returned unchanged. Otherwise every part is made positive,
    // so formatPeriod can pass plain counts to quantity strings.
    if (isNonNegative()) return this
    return DateTimePeriod(
        abs(years),
        abs(months),
        abs(days),
        abs(hours),
        abs(minutes),
        abs(seconds),
        abs(nanoseconds.toLong())
    )
}

fun DateTimePeriod.hasNegativeComponent(): Boolean {
    // True as soon as any one part is below zero.
    return years < 0 ||
        months < 0 ||
        days < 0 ||
        hours < 0 ||
        minutes < 0 ||
        seconds < 0 ||
        nanoseconds < 0
}

fun DateTimePeriod.isNonNegative(): Boolean = !hasNegativeComponent()

fun LocalDateTime.absoluteDaysSince(): Long {
    val days = toLocalDate().daysSince
    // A future date gives a negative duration and today gives zero, and both return 0; a past date
    // returns its whole day count.
    return if (days.isPositive()) abs(days.inWholeDays) else 0L
}

// Builds a human-readable description of the period; negative periods get a "past" suffix.
fun DateTimePeriod.formatPeriod(context: Context, multiline: Boolean): String {
    // Counts shown to the user come from the absolute copy, while the checks below read the signed
    // parts.
    val resources = AppSettings.resourcesFor(context)
    val date = absoluteValue()
    val sb = StringBuilder()

    // Any negative part makes the period count as past. Years and months are then never shown, so
    // a past period with years, months or more than seven days gives an empty string.
    val hasOnlyFutureComponents = isNonNegative()

    if (years != 0 && hasOnlyFutureComponents) {
        sb.append(resources.getQuantityString(2131820575, date.years, date.years))
    }

    if (months != 0 && hasOnlyFutureComponents) {
        sb.appendSeparator(multiline)
        sb.append(
            resources.getQuantityString(
                2131820571,
                date.months,
                date.months
            )
        )
    }

    // For future periods, days are dropped only when both years and months are set: 1 year 2
    // months 5 days prints years and months, while 1 year 5 days prints years and days. Past days
    // appear only up to seven.
    if (days != 0 && (
            if (hasOnlyFutureComponents) {
                (years == 0 && months == 0) ||
                    (years != 0 && months == 0) ||
                    (years == 0 && months != 0)
            } else {
                years == 0 && months == 0 && abs(days) <= 7
            }
            )
    ) {
        sb.appendSeparator(multiline)
        sb.append(resources.getQuantityString(2131820566, date.days, date.days))
    }

    // Hours appear only within about a day: 1 day 3 hours prints days and then hours, while 2 days
    // 3 hours prints days alone.
    if (
        years == 0 &&
        months == 0 &&
        hours != 0 &&
        abs(days) <= 1
    ) {
        sb.appendSeparator(multiline)
        sb.append(resources.getQuantityString(2131820568, date.hours, date.hours))
    }

    // Minutes need a same-day period of at most three hours, and a past period also needs zero
    // hours, so 2 hours 10 minutes ago prints only the hours.
    if (
        years == 0 &&
        months == 0 &&
        days == 0 &&
        minutes != 0 &&
        abs(hours) <= 3 &&
        (hasOnlyFutureComponents || hours == 0)
    ) {
        sb.appendSeparator(multiline)
        sb.append(
            resources.getQuantityString(2131820570, date.minutes, date.minutes)
        )
    }

    // A seconds-only period gets one fixed string instead of a count; every earlier branch needs a
    // larger nonzero part, so the builder is empty here.
    if (
        years == 0 &&
        months == 0 &&
        days == 0 &&
        hours == 0 &&
        minutes == 0 &&
        seconds != 0 &&
        sb.isEmpty()
    ) {
        sb.append(resources.getString(2131952219))
    }

    // The past suffix is added only after some text, so an all-zero period gives an empty string.
    if (!hasOnlyFutureComponents && sb.isNotEmpty()) {
        sb.appendSeparator(multiline)
        sb.append(resources.getString(2131951661))
    }

    return sb.toString()
}

private fun StringBuilder.appendSeparator(multiline: Boolean) {
    // No separator goes before the first part, so the output never starts with a space or a line
    // break.
    if (isEmpty()) return
    append(if (multiline) "\n" else " ")
}

fun LocalDate?.formatDate(formatter: DateTimeFormatter?): String? {
    // A null value or formatter gives null, and runCatching turns format errors, such as a time
    // field asked of a date, into null.
    if (this == null || formatter == null) return null
    return runCatching { format(formatter) }.getOrNull()
}

fun LocalDateTime?.formatDateTime(formatter: DateTimeFormatter?): String? {
    if (this == null || formatter == null) return null
    return runCatching { format(formatter) }.getOrNull()
}

fun OffsetDateTime?.formatOffsetDateTime(formatter: DateTimeFormatter?): String? {
    if (this == null || formatter == null) return null
    return runCatching { format(formatter) }.getOrNull()
}

/**
 * Property form of toSystemLocalDateTime, using the same system-zone conversion.
 */
val OffsetDateTime.toLocalDateTime: LocalDateTime
    get() = toSystemLocalDateTime()

val getIsoDateTimeFormatter: DateTimeFormatter?
    get() = isoDateTimeFormatter

/**
 * The helpers above in the call form that takes the value as the first argument.
 */
object DateUtils {
    fun isInFuture(date: LocalDateTime?): Boolean = date.isInFuture()

    fun isToday(date: LocalDateTime?): Boolean = date.isToday()

    fun toLocalDateTime(date: OffsetDateTime): LocalDateTime = date.toLocalDateTime

    fun formatTime(date: LocalDateTime, locale: Locale): String? = date.formatTime(locale)

    fun formatShortRussianMonth(date: LocalDateTime, locale: Locale, separator: String): String =
        date.formatShortRussianMonth(locale, separator)

    fun formatMonthName(date: LocalDate?, locale: Locale): String = date.formatMonthName(locale)

    /**
     * The value is shown as it is, with no zone shift; a missing value or failed format gives "N/A".
     */
    fun formatDateTimeUtc(dateTime: LocalDateTime?, dateFormat: DateTimeFormatter?): String =
        dateTime.formatDateTime(dateFormat) ?: "N/A"

    fun describeDistanceFromNow(date: LocalDateTime, context: Context, multiline: Boolean): String =
        date.describeDistanceFromNow(context, multiline)

    fun parseFlexibleDate(value: String?, locale: Locale): String? = value.parseFlexibleDate(locale)

    /**
     * Null is checked here because the extension this calls takes a non-null receiver.
     */
    fun parseOffsetDateTime(value: String?): OffsetDateTime? = value?.parseOffsetDateTime()

    fun parseDateTimeToUtc(value: String?): OffsetDateTime? = value.parseDateTimeToUtc()

    fun parseLocalDate(value: String?, pattern: String): LocalDate? = value.parseLocalDate(pattern)
}
