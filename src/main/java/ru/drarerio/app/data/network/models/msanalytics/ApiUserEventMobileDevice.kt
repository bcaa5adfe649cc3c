/*
 * Holds five nullable device identifiers for an event, any of which may be absent.
 */
package ru.drarerio.app.data.network.models.msanalytics

data class ApiUserEventMobileDevice(
  val idfv: String?,
  val odid: String?,
  val idfa: String?,
  val gaid: String?,
  val oaid: String?
)
