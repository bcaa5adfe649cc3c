/*
 * Lazily builds a log text that lists each batch request whose result, looked up by request id, is
 * a Failure, after "Request failure" and the prefix.
 */
package app.api

import app.result.Failure
import app.result.Result
import ru.drarerio.app.data.network.models.common.Request

class BatchRequestFailureMessage(private val requests: List<Request>, private val prefix: String, private val responsesById: Map<Int, Result<*>>) : () -> String {

  override fun invoke(): String {
    // A request with no entry in responsesById, or with a Success, is skipped. With ids 1 and 2
    // where only 2 failed, the text has one line.
    val errorMessages = requests.mapNotNull { request->
      val response = responsesById[request.id]
      val error = response as? Failure<*>
      error?.let { "\n       request: $request -> error: $it" }
    }
    return "Request failure" + prefix + " -> " + errorMessages.joinToString("")
  }
}
