/*
 * Rejects batches that mix analytics-tracking requests with other requests, repeat a request id,
 * or are empty. Each case throws IllegalArgumentException.
 */
package app.api

import ru.drarerio.app.data.network.models.common.Request

fun validateBatch(requests: List<Request>) {
  val analyticSchema= listOf(ApiSchema.ANALYTICS_TRACK_USER_EVENT)
  val schemas = requests.map { it.data.schema }

  // The schemas [ANALYTICS_TRACK_USER_EVENT, X] fail, while an all-analytics or an analytics-free
  // batch passes.
  if (schemas.any { it in analyticSchema } && schemas.isNotEmpty()) {
    for (schema in schemas) {
      require(schema in analyticSchema) { "Analytics requests cannot be in the same batch with regular requests.\nSchemas: $schemas}" }
    }
  }
  // Ids [1, 2, 2] give 2 distinct values against a size of 3, so the batch fails.
  require(requests.map { it.id }.distinct().count() == requests.size) { "Request IDs must be distinct" }
  if (requests.isEmpty()) {
    throw IllegalArgumentException()
  }
}
