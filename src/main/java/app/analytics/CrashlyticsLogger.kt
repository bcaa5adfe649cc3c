/*
 * Forwards error reports to one shared FirebaseCrashlytics instance. recordException sets each
 * param as a custom key, then the user id if one is given, and only then records the throwable, so
 * the keys are in place when the report is captured.
 */
package app.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

internal object CrashlyticsLogger {
    /**
     * Fetched on first use of the object, so FirebaseApp must be initialized before then.
     */
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    
    fun recordException(throwable: Throwable, params: Map<String, Any>?, userId: String?) {
        // String, Boolean, Double, Float, Int and Long values keep their type; any other value is
        // sent as its toString.
        params?.forEach { (key, value) ->
            when (value) {
                is String -> crashlytics.setCustomKey(key, value)
                is Boolean -> crashlytics.setCustomKey(key, value)
                is Double -> crashlytics.setCustomKey(key, value)
                is Float -> crashlytics.setCustomKey(key, value)
                is Int -> crashlytics.setCustomKey(key, value)
                is Long -> crashlytics.setCustomKey(key, value)
                else -> crashlytics.setCustomKey(key, value.toString())
            }
        }
        userId?.let(crashlytics::setUserId)
        crashlytics.recordException(throwable)
    }
    
    fun setCollectionEnabled(enabled: Boolean) {
        crashlytics.setCrashlyticsCollectionEnabled(enabled)
    }
}
