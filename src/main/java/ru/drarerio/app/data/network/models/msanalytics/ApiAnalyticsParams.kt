/*
 * Top-level analytics payload that wraps one nullable user event.
 */
package ru.drarerio.app.data.network.models.msanalytics

data class ApiAnalyticsParams(
  val event: ApiUserEvent?,
)
