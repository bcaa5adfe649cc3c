/*
 * Decides whether a histogram call type is enabled by matching its name against three
 * configuration flags; any other name yields false.
 */
package app.histogram

import app.histogram.config.HistogramConfiguration
import app.logging.Log

object HistogramCallFilter {
    fun isEnabled(callType: String, configuration: HistogramConfiguration): Boolean {
        return when (callType) {
            "Cold" -> configuration.isCold
            "Cool" -> configuration.isCool
            "Warm" -> configuration.isWarm
            else -> {
                // Logs the unknown name only when logging is on.
                if (Log.isEnabled()) {
                    Log.warn("Unknown histogram call type: $callType")
                }
                false
            }
        }
    }
}
