/*
 * Groups an optional advertising id, device id and push token; each id records its kind, and the
 * advertising id also carries the limit-ad-tracking flag.
 */
package app.analytics

data class AdvertisingInfo(
  val advertisingId: AdvertisingId?,
  val deviceId: DeviceId?,
  val pushToken: String?
) {
  data class DeviceId(
    val id: String?,
    val type: DeviceIdType
  ) {
    enum class DeviceIdType {
      APP_SET_ID,
      ODID
    }
  }

  data class AdvertisingId(
    val id: String?,
    val isLimitAdTrackingEnabled: Boolean,
    val type: AdvertisingIdType
  ) {
    enum class AdvertisingIdType {
      GAID,
      OAID
    }
  }
}
