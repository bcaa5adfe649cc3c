/*
 * Builds DateTimeFormatter objects from pattern strings and returns null instead of throwing when
 * ofPattern rejects the pattern.
 */
package app.util

import java.time.format.DateTimeFormatter
import java.util.Locale

object DateFormatters {
    fun createFormatterOrNull(pattern: String): DateTimeFormatter? =
        runCatching { DateTimeFormatter.ofPattern(pattern) }.getOrNull()

    fun createFormatterOrNull(pattern: String, locale: Locale): DateTimeFormatter? =
        runCatching { DateTimeFormatter.ofPattern(pattern, locale) }.getOrNull()
}
