/*
 * Accepts named events with optional Bundle params, user identity and properties, and a collection
 * switch.
 */
package app.analytics

import android.os.Bundle

interface AnalyticsSink {
    fun logFirebaseEvent(name: String, params: Bundle?)
    fun setUserId(id: Int?)
    fun setUserProperty(name: String, value: String?)
    fun setCollectionEnabled(enabled: Boolean)
}
