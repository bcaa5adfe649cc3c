/*
 * Sends a list of request data to the service in concurrent chunks and turns the replies into one
 * `Result` per request. `BatchRequestCall` converts the requests to batch entries and validates
 * them, then splits them into groups of ten. It runs one `ResponsesChunkCall` per group on the IO
 * dispatcher inside the caller's scope. Each chunk call posts its group, checks that response ids
 * match request ids, and maps every reply to `Success` or `Failure`. A throwable inside a chunk
 * collapses that chunk to one `Failure`; a throwable that reaches the outer call collapses the
 * whole result to one `Failure`.
 */
package app.api

import app.analytics.FileLogger
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.fragment.unwrapResponseBody
import app.util.findRequestId
import app.util.requestId
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.common.toApi
import ru.drarerio.app.data.network.models.common.toBatch

class BatchRequestCall constructor(
    private val requests: List<Request.Data>,
    private val service: DrareRioServiceApi,
    private val allowPartial: Boolean
) {
    /**
     * Must be called from a coroutine, and the given scope owns the chunk coroutines.
     * `validateBatch` runs before any network call.
     */
    suspend operator fun invoke(scope: CoroutineScope): List<Result<JsonElement>> {
        val batches = requests.toBatch()

        validateBatch(batches)

        try {
            // For example, 25 batch entries become chunks of 10, 10 and 5, which means three
            // concurrent HTTP calls.
            val batchSizeLimitedRequests = batches.chunked(10)

            val responses = batchSizeLimitedRequests.map {
                // `awaitAll` rethrows the first exception from any chunk, so that case ends in the
                // catch block below rather than as a per-chunk result.
                scope.async(Dispatchers.IO) { ResponsesChunkCall(service, it, allowPartial).invoke() }
            }.awaitAll()

            responses
                .filterIsInstance<Failure<JsonElement>>()
                .firstOrNull()
                ?.let { return listOf(it) }

            // Results from all chunks are merged and ordered by id: chunk results with ids [3, 1]
            // and [2] come back as [1, 2, 3].
            return responses.flatten().sortedBy { it.id }
        } catch (t: Throwable) {
            FileLogger.logWithThrowable("series_api_service") {
                "Batch request failure (by Throwable) [Typed] -> request: " + batches.toString()
            }
            FileLogger.logMessage(
                "series_api_service",
                "Batch request failure (by Throwable) [Typed] -> throwable: ",
                t
            )

            // The request id is taken from the throwable, and the schemas of every original
            // request are passed, since the failure cannot be tied to one request.
            val error = DrareRioErrorHandler.handleError(
                service.gson, service.analytics, t.findRequestId(), requests.map { it.schema }, null, t,
                DrareRioErrorHandler.ErrorKind.DEFAULT, service.client, allowPartial, true, true
            )

            // The whole batch is reported as a single failure in place of per-request results.
            return listOf(Failure(error, null, null))
        }
    }

    /**
     * Sends one chunk of at most ten requests in a single HTTP call and maps each reply by its id.
     */
    class ResponsesChunkCall constructor(
        private val service: DrareRioServiceApi,
        private val requests: List<Request>,
        private val allowPartial: Boolean,
    ) {
        suspend operator fun invoke(): List<Result<JsonElement>> {
            // Only the first request's schema picks the endpoint, so a chunk is treated as
            // uniformly analytics or uniformly async batch. An empty chunk throws here, before the
            // local try block.
            val httpResponse = requests.first().data.schema.let {
                when (it) {
                    ApiSchema.ANALYTICS_TRACK_USER_EVENT -> service.service.trackAnalyticsEvents(requests.toApi())
                    else -> service.service.getAsyncBatch(requests.toApi())
                }
            }
            // A null response fails here, outside this method's catch, so it propagates to the
            // outer call.
            require(httpResponse != null)
            val isBatch = requests.size > 1
            try {
                val responses = (httpResponse ?: throw IllegalArgumentException()).unwrapResponseBody()
                    .sortedBy { it.id }

                // Both checks throw `IllegalStateException`, which the catch below turns into one
                // `Failure` for the whole chunk.
                check(responses.size == requests.size) { "Number of responses is not equal to number of requests" }

                // The sorted id lists must be equal. Requests [1, 2] with responses [2, 1] pass,
                // but responses [1, 1] fail.
                check(responses.map { it.id }.sorted() == requests.map { it.id }.sorted()) { "Request IDs and response IDs do not match" }

                val requestsMap = requests.associateBy { it.id }
                // The request id from the response headers is shared by every result in this
                // chunk.
                val requestId = httpResponse.headers().requestId
                val responsesMap: MutableMap<Int, Result<JsonElement>> = mutableMapOf()

                var hasFailure = false

                responses.forEach { response ->
                    val request = requestsMap[response.id]
                    val schema = request?.data?.schema

                    if (response.error != null) {
                        hasFailure = true
                        val error = DrareRioErrorHandler.handleError(
                            service.gson, service.analytics, requestId, schema?.let { listOf(it) }, response.error, null,
                            DrareRioErrorHandler.ErrorKind.DEFAULT, service.client, allowPartial, true, true
                        )
                        responsesMap[response.id] = Failure(
                            error = error,
                            rawError = response.error.message,
                            errorData = response.error.data,
                            id = response.id,
                            xRequestId = requestId
                        )
                    } else {
                        // A missing or JSON-null `result` fails the cast to `JsonElement` inside
                        // `runCatching`. That failure is rethrown as `IllegalStateException`, so
                        // the chunk becomes one `Failure`.
                        val result = runCatching {
                            service.gson.fromJson<JsonElement>(
                                response.result?.takeUnless { it.isJsonNull } as JsonElement,
                                object : TypeToken<JsonElement>() {}.type
                            )
                        }.getOrElse {
                            // The raw JSON is appended to the message only in debug builds.
                            throw IllegalStateException(
                                "Deserialization failed.\n" +
                                        "Expected type: ${JsonElement::class.qualifiedName}\n" +
                                        "Caused by: $it" +
                                        if (App.isDebug) "\nJSON:\n\n${service.gson.toJson(response.result)}" else "",
                                it
                            )
                        }
                        responsesMap[response.id] = Success(result, id = response.id, xRequestId = requestId)
                    }
                }

                // Failures are logged once per chunk, after all responses have been mapped.
                if (hasFailure) {
                    val failureMap = responsesMap.filterValues { it is Failure }
                    FileLogger.logWithThrowable("series_api_service") {
                        "Request failure${if (isBatch) " [Batch]" else ""} -> " +
                            requests.mapNotNull { request ->
                                responsesMap[request.id]
                                    ?.takeIf { it is Failure }
                                    ?.let { failure ->
                                        "\n" +
                                        "       request: $request -> "+
                                        "error: $failure"
                                    }
                            }.joinToString("")
                    }
                    FileLogger.logMessage(
                        "series_api_service",
                        "Request failure${if (isBatch) " [Batch]" else ""} -> error: $failureMap"
                    )
                }

                // `mutableMapOf` keeps insertion order, so results follow the id-sorted responses.
                return responsesMap.values.toList()
            } catch (t: Throwable) {
                FileLogger.logWithThrowable("series_api_service", t) {
                    "Request failure${if (isBatch) " [Batch]" else ""} (by Throwable) -> request: -> " + requests.toString()
                }
                FileLogger.logMessage(
                    "series_api_service",
                    "Request failure${if (isBatch) " [Batch]" else ""} (by Throwable) -> throwable: $t"
                )

                val requestId = httpResponse?.headers()?.requestId
                val error = DrareRioErrorHandler.handleError(
                    service.gson, service.analytics, requestId, requests.map { it.data.schema }, null, t,
                    DrareRioErrorHandler.ErrorKind.DEFAULT, service.client, allowPartial, true, true
                )

                // A single `Failure` with id 0 stands for every request in the chunk; after the
                // outer sort by id it comes before positive ids.
                return listOf(Failure(error, null, null, 0, requestId))
            }
        }
    }
}
