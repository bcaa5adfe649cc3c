/*
 * Parses an OffsetDateTime, returning null for blank text, a null formatter or any parse failure,
 * without logging.
 */
package app.util

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

object OffsetDateTimeParser {
    fun parse(text: String?, formatter: DateTimeFormatter?): OffsetDateTime? {
        if (text.isNullOrBlank() || formatter == null) {
            return null
        }

        return runCatching {
            OffsetDateTime.parse(text, formatter)
        }.getOrNull()
    }
}
