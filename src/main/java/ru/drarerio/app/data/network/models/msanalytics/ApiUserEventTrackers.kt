/*
 * Nullable tracker identifiers and a dnt flag attached to an event.
 */
package ru.drarerio.app.data.network.models.msanalytics

data class ApiUserEventTrackers(
  val gaClientId: String?,
  val gaSessionId: String?,
  val ymId: String?,
  val appMetricaDeviceId: String?,
  val dnt: Boolean?
)
