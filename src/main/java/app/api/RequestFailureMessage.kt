/*
 * Supplies, when invoked, a log text naming one request, as in call's catch blocks.
 */
package app.api

import ru.drarerio.app.data.network.models.common.Request

class RequestFailureMessage(private val request: Request) : () -> String {

  override fun invoke(): String {
    return "Request failure (by Throwable) -> request: $request"
  }
}
