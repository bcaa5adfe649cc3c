/*
 * Nullable page context for an event, with an all-null NULL instance used as a sentinel.
 */
package ru.drarerio.app.data.network.models.msanalytics

data class ApiUserEventPage(
  val contentType: String?,
  val contentId: Int?,
  val screen: String?,
  val previousScreen: String?,
  val url: String?,
  val referrer: String?
) {
  companion object {
    val NULL = ApiUserEventPage(
      contentType = null,
      contentId = null,
      screen = null,
      previousScreen = null,
      url = null,
      referrer = null
    )
  }

  /**
   * Data-class equality compares each field, so any page whose six fields are all null returns
   * null.
   */
  fun getIfNotNull() = if (this != NULL) this else null
}
