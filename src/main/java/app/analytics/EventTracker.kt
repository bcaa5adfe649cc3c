/*
 * Declares the low-level sink for one analytics event: action and name, plus optional category,
 * object, label, page and UTM data, and an on/off switch.
 */
package app.analytics

import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventPage
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventUtm

internal interface EventTracker {

    @Suppress("LongParameterList")
    fun trackEvent(
        eventAction: String,
        eventCategory: String?,
        eventObject: String?,
        eventLabel: String?,
        page: ApiUserEventPage?,
        utm: ApiUserEventUtm?,
        eventName: String
    )

    fun setEnabled(enabled: Boolean)
}
