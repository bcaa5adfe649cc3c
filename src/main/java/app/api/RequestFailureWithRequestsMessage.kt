/*
 * Supplies, when invoked, a failure log text with text placed after "Request failure" and the
 * whole request list appended.
 */
package app.api

import ru.drarerio.app.data.network.models.common.Request

class RequestFailureWithRequestsMessage(private val text: String, private val requests: List<Request>) : () -> String {

  override fun invoke(): String {
    return "Request failure$text (by Throwable) -> request: -> $requests"
  }
}
