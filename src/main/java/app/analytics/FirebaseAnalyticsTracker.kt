/*
 * Implements AnalyticsSink by forwarding each call to a FirebaseAnalytics instance, which is
 * obtained once per tracker from the application.
 */
package app.analytics

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsTracker(
    application: Application
) : AnalyticsSink {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(application)

    override fun logFirebaseEvent(name: String, params: Bundle?) {
        firebaseAnalytics.logEvent(name, params)
    }

    /**
     * The numeric id is sent as text, and a null id passes null, which clears the user id.
     */
    override fun setUserId(id: Int?) {
        firebaseAnalytics.setUserId(id?.toString())
    }

    override fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }

    override fun setCollectionEnabled(enabled: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
    }
}
