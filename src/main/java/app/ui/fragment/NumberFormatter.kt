/*
 * Formats integers for display: compact counts with a K or M suffix, hour totals split into days
 * and hours, and plain numbers grouped with spaces. The six count formats are built lazily, use US
 * symbols so the decimal mark is always '.', and round toward zero, so values are truncated, never
 * rounded up.
 */
package app.ui.fragment

import android.content.res.Resources
import ru.drarerio.app.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

/**
 * 1_239_999 gives 1.239999, shown as "1.23M".
 */
private val millionsTwoDigits: DecimalFormat by lazy {
    DecimalFormat(
        /* pattern = */ "#.##M",
        /* symbols = */ DecimalFormatSymbols(Locale.US)
    ).apply {
        roundingMode = RoundingMode.DOWN
    }
}

/**
 * The forced digit keeps a decimal: 2_000_000 shows as "2.0M".
 */
private val millionsPadded: DecimalFormat by lazy {
    DecimalFormat(
        /* pattern = */ "#.0#M",
        /* symbols = */ DecimalFormatSymbols(Locale.US)
    ).apply {
        roundingMode = RoundingMode.DOWN
    }
}

private val millionsWhole: DecimalFormat by lazy {
    DecimalFormat(
        /* pattern = */ "#M",
        /* symbols = */ DecimalFormatSymbols(Locale.US)
    ).apply {
        roundingMode = RoundingMode.DOWN
    }
}

/**
 * 1_050 gives 1.05, truncated to "1K", because the optional digit drops a trailing zero.
 */
private val thousandsOneDigit: DecimalFormat by lazy {
    DecimalFormat(
        /* pattern = */ "#.#K",
        /* symbols = */ DecimalFormatSymbols(Locale.US)
    ).apply {
        roundingMode = RoundingMode.DOWN
    }
}

private val thousandsPadded: DecimalFormat by lazy {
    DecimalFormat(
        /* pattern = */ "#.0K",
        /* symbols = */ DecimalFormatSymbols(Locale.US)
    ).apply {
        roundingMode = RoundingMode.DOWN
    }
}

private val thousandsWhole: DecimalFormat by lazy {
    DecimalFormat(
        /* pattern = */ "#K",
        /* symbols = */ DecimalFormatSymbols(Locale.US)
    ).apply {
        roundingMode = RoundingMode.DOWN
    }
}

/**
 * Values from -999 to 999 are printed unchanged, with no suffix.
 */
private val shortRange by lazy { -999..999 }

fun Int.formatCount(withDelimiter: Boolean, forceDelimiter: Boolean = false): String {
    if (this in shortRange) {
        return toString()
    }
    val value: Double
    val format: NumberFormat
    when {
        abs(this) < 1_000_000 -> {
            value = (this / 1_000.0)
            format = when {
                // Decimals appear only below 100_000: 12_345 shows "12.3K", while 123_456 shows
                // "123K" even with a delimiter.
                withDelimiter && abs(this) < 100_000 -> {
                    when {
                        forceDelimiter -> thousandsPadded
                        else -> thousandsOneDigit
                    }
                }

                else -> thousandsWhole
            }
        }

        else -> {
            value = (this / 1_000_000.0)
            format = when {
                withDelimiter -> when {
                    forceDelimiter -> millionsPadded
                    else -> millionsTwoDigits
                }

                else -> millionsWhole
            }
        }
    }
    return format.format(value)
}

/**
 * The receiver is hours: 50 gives two days plus two hours, and 24 gives the days string alone. A
 * value of 0 gives the hours string for zero.
 */
fun Int.formatDuration(resources: Resources): String {
    val d = this / 24
    val h = this % 24
    val hours = resources.getQuantityString(R.plurals.common_hours_short, h, h)
    val days = resources.getQuantityString(R.plurals.common_days_short, d, d)
    return when {
        d == 0 -> hours
        h == 0 -> days
        else -> "$days $hours"
    }
}

fun Int.formatWithSpaces(): String {
    // Default-locale symbols with a space grouping separator: 1234567 becomes "1 234 567".
    val symbols = DecimalFormatSymbols().apply { groupingSeparator = ' ' }
    return DecimalFormat("###,###", symbols).format(this)
}
