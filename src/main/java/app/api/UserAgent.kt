package app.api

import android.os.Build

/**
 * How this client identifies itself in problem reports and on the maintenance screen: app
 * version, Android version and device.
 */
object UserAgent {
    val userAgent: String =
        "DrareRio/3.2.11 (409) Android/${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT}; ${Build.MANUFACTURER} ${Build.MODEL})"
}
