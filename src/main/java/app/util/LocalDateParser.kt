/*
 * Parses a LocalDate, returning null for blank text or no formatter; a parse failure is logged to
 * FileLogger, then gives null.
 */
package app.util

import app.analytics.FileLogger
import java.time.LocalDate
import java.time.format.DateTimeFormatter

object LocalDateParser {
    fun parse(text: String?, formatter: DateTimeFormatter?): LocalDate? {
        if (text.isNullOrBlank() || formatter == null) {
            return null
        }

        return runCatching {
            LocalDate.parse(text, formatter)
        }.onFailure {
            FileLogger.instance.logMessage("date", null, it)
        }.getOrNull()
    }
}
