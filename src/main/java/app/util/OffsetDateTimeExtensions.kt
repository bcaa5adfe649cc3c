/*
 * Checks a timestamp against now; an equal instant counts as neither.
 */
package app.util

import java.time.OffsetDateTime

fun OffsetDateTime.isInFuture(): Boolean {
    return isAfter(OffsetDateTime.now())
}

fun OffsetDateTime.isInPast(): Boolean {
    return isBefore(OffsetDateTime.now())
}
