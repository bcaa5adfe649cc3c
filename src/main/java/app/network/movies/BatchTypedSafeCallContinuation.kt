/*
 * Runs a list of typed data requests as batched calls and returns their results as strings.
 * Requests are grouped into batches and validated, then split into groups of ten batches that run
 * concurrently on the IO dispatcher in the caller's scope. The merged results are sorted by id, or
 * collapsed to the first failure. Any exception other than cancellation is logged and turned into
 * a single generic Failure.
 */
package app.network.movies

import app.analytics.FileLogger
import app.api.ApiServiceConfig
import app.api.DrareRioErrorHandler
import app.api.RequestBatchValidator
import app.result.Failure
import app.result.Result
import app.util.findRequestId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.common.toBatch

class BatchTypedSafeCallContinuation(
    private val requests: List<Request.Data>,
    private val service: ApiServiceConfig,
    private val allowRetry: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Result<String>> {
        val requestBatches = requests.toBatch()

        // Validation runs before the try, so anything it throws reaches the caller directly rather
        // than becoming a Failure.
        RequestBatchValidator.validateBatch(requestBatches)

        return try {
            // For example, 25 batches become groups of 10, 10 and 5, which gives three concurrent
            // safeCallBatch calls.
            val deferredResults = requestBatches.chunked(10)
                .map { smallBatch ->
                    scope.async(Dispatchers.IO) {
                        safeCallBatch(
                            service = service,
                            requests = smallBatch,
                            allowRetry = allowRetry
                        )
                    }
                }

            val results = deferredResults.awaitAll()

            // If any result is a Failure, the first one in group order is returned alone and every
            // success is dropped.
            results.flatten().filterIsInstance<Failure<String>>().firstOrNull()?.let { failure ->
                return listOf(failure)
            }

            // Sorting by ResultIdComparator replaces the group order that awaitAll keeps.
            results.flatten()
                .sortedWith(ResultIdComparator())
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so that the coroutine stops instead of reporting a Failure.
            throw cancellation
        } catch (throwable: Throwable) {
            FileLogger.logLazy("drarerio_api_service") { requestBatches.typedBatchFailureLogMessage() }
            FileLogger.logMessage("drarerio_api_service", "Batch request failure (by Throwable) [Typed] -> throwable: ", throwable)
            // The request id is taken from the throwable, and the schema of every request is
            // passed along.
            val genericError = DrareRioErrorHandler.handleError(
                service.gson,
                service.analytics,
                throwable.findRequestId(),
                requests.map(Request.Data::schema),
                null,
                throwable,
                DrareRioErrorHandler.ErrorKind.DEFAULT,
                service.client,
                true,
                allowRetry,
                true
            )

            return listOf(Failure(genericError, null, null))
        }
    }
}
