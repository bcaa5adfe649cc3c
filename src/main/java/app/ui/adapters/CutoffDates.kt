/*
 * Declares one fixed instant at offset +03:00, which the comment votes row formats into its text.
 */
package app.ui.adapters

import java.time.LocalDateTime
import java.time.Month
import java.time.OffsetDateTime
import java.time.ZoneOffset

val cutoffDate = LocalDateTime.of(
    2022, Month.NOVEMBER, 25, 0, 0, 0, 0
).atOffset(ZoneOffset.of("+03:00"))
