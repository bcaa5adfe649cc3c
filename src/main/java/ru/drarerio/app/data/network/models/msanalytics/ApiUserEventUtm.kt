/*
 * Carries five nullable UTM tag strings, any of which may be absent.
 */
package ru.drarerio.app.data.network.models.msanalytics

data class ApiUserEventUtm(
    val utmSource: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
    val utmTerm: String?,
    val utmContent: String?,
)
