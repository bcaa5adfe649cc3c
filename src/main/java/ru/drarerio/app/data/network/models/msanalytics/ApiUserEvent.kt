/*
 * One analytics event made of nullable descriptive strings plus nested page, utm, mobileDevice,
 * user and trackers objects, any of which may be null.
 */
package ru.drarerio.app.data.network.models.msanalytics

data class ApiUserEvent(
  val eventName: String?,
  val eventAction: String?,
  val eventCategory: String?,
  val eventObject: String?,
  val eventLabel: String?,
  val page: ApiUserEventPage?,
  val utm: ApiUserEventUtm?,
  val mobileDevice: ApiUserEventMobileDevice?,
  val user: ApiUserEventUser?,
  val trackers: ApiUserEventTrackers?
)
