/*
 * Nullable user id and isPro flag attached to an event.
 */
package ru.drarerio.app.data.network.models.msanalytics

data class ApiUserEventUser(
  val userId: Int?,
  val isPro: Boolean?
)
