/*
 * Turns optional epoch milliseconds into a default-zone Calendar; null stays null.
 */
package app.network

import java.util.Calendar

@Suppress("unused")
fun toCalendar(timeInMillis: Long?): Calendar? {
    if (timeInMillis == null) return null
    return Calendar.getInstance().apply {
        this.timeInMillis = timeInMillis
    }
}
