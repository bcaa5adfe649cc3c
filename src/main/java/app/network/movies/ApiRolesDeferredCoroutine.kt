/*
 * Fetches the roles of one person in a movie or a show by sending a single id-tagged request and
 * running its reply through a batch-style pipeline with one entry. invoke checks the network,
 * builds the request, picks an endpoint by schema and wraps the lone response in a list. It checks
 * response ids against request ids, then turns each entry into a Success holding deserialized
 * roles or a Failure built by DrareRioErrorHandler. Throwables raised while processing, and outer
 * ones other than cancellation, are logged and returned as a Failure.
 */
package app.network.movies

import app.analytics.FileLogger
import app.api.ApiSchema
import app.api.BatchRequestFailureMessage
import app.api.DrareRioErrorHandler
import app.api.RequestFailureMessage
import app.api.RequestFailureWithRequestsMessage
import app.result.Failure
import app.result.Result
import app.result.Success
import app.util.headersToString
import app.util.throwableHeaders
import app.utils.NetworkUtils
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.ApiEntityRole
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.ui.fragment.unwrapResponseBody

/**
 * Holds only inputs, so each invoke call builds a fresh request from personId and isMovie.
 */
internal class ApiRolesDeferredCoroutine(
    private val repository: ApiEntityRepositoryImpl,
    private val personId: Int,
    private val isMovie: Boolean,
) {

    /**
     * Returns the single Result from the response pipeline, or a Failure when the device is
     * offline or a call throws.
     */
    suspend operator fun invoke(scope: CoroutineScope): Result<List<ApiEntityRole>> {
        val unsafeApiService = repository.serviceApi()

        val apiMethod = ApiSchema.ENTITY_PERSON_ROLES
        val params = ApiParams(
            person = personId,
            type = if (isMovie) "movie" else "show"
        )

        // Offline returns before any request is built, so nothing is logged or sent to the error
        // handler.
        if (!NetworkUtils.isNetworkAvailable()) return Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)

        // The id 1 is what the returned response id must match in the id check further down.
        val request = Request(
            data = Request.Data(
                schema = apiMethod,
                params = params
            ),
            id = 1
        )

        try {
            val apiRequest = request.toApi()
            // Any schema other than the three named goes to the generic execute endpoint.
            val response = when (apiMethod) {
                ApiSchema.ANALYTICS_TRACK_USER_EVENT -> unsafeApiService.api.trackUserEvent(apiRequest)
                ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> unsafeApiService.api.getNewsCountByCdn(apiRequest)
                ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> unsafeApiService.api.getNewsCount(apiRequest)
                else -> unsafeApiService.api.execute(apiRequest)
            }

            val requests = listOf(request)
            require(response != null)
            // With one request this is false, and it only decides whether log lines get the "
            // [Batch]" suffix.
            val isBatch = requests.size > 1

            val results: List<Result<List<ApiEntityRole>>> = try {
                if (response == null) throw IllegalArgumentException()
                // A single response is wrapped into a list so it is handled like a batch
                val batchResponse = if (!response.isSuccessful) {
                    // A failed response is rebuilt around the same raw response, so its headers
                    // remain available for the error path.
                    Response.error<List<ApiResponse>>(response.errorBody()!!, response.raw())
                } else {
                    Response.success(listOf(response.unwrapResponseBody()), response.raw())
                }

                // For one request this list holds one entry, and the checks below expect its id to
                // be 1.
                val responses = batchResponse.unwrapResponseBody().sortedBy { it.id }
                // A failed check throws IllegalStateException, which the catch below turns into a
                // single Failure with id 0.
                check(responses.size == requests.size) {
                    "Number of responses is not equal to number of requests"
                }
                check(responses.map { it.id }.sorted() == requests.map { it.id }.sorted()) {
                    "Request IDs and response IDs do not match"
                }
                val requestsById = requests.associateBy { it.id }
                val headers = headersToString(batchResponse.headers())

                var hasError = false
                // Entries are keyed by response id; the id check above rules out duplicate keys.
                val resultsById: Map<Int, Result<List<ApiEntityRole>>> = responses.associate { apiResponse ->
                    val matchingRequest = requestsById[apiResponse.id]
                    val schema = matchingRequest?.data?.schema
                    // A server error becomes a Failure that keeps the mapped error, the server
                    // message, the data, the id and the headers.
                    if (apiResponse.error != null) {
                        hasError = true
                        val id = apiResponse.id
                        val error = DrareRioErrorHandler.handleError(
                            unsafeApiService.gson,
                            unsafeApiService.analytics,
                            headers,
                            schema?.let { listOf(it) },
                            apiResponse.error,
                            null,
                            DrareRioErrorHandler.ErrorKind.DEFAULT,
                            unsafeApiService.client,
                            true,
                            true,
                            true
                        )
                        id to Failure(
                            error,
                            apiResponse.error.message,
                            apiResponse.error.data,
                            apiResponse.id,
                            headers
                        )
                    } else {
                        val id = apiResponse.id
                        val result = apiResponse.result
                        // A null or JSON-null result fails the cast to a non-null List, so it also
                        // ends in the IllegalStateException below.
                        val roles = runCatching {
                            (if (result == null || result.isJsonNull) null
                            else unsafeApiService.gson.fromJson<List<ApiEntityRole>>(
                                result,
                                EntityRoleListTypeToken().type
                            )) as List<ApiEntityRole>
                        }.getOrElse { throwable ->
                            val typeName = List::class.simpleName
                            // The raw JSON is added to the message only in debug builds.
                            val json = if (App.isDebug) "\nJSON:\n\n" + unsafeApiService.gson.toJson(result) else ""
                            // Throwing here leaves associate, so one bad entry turns the whole
                            // result into the catch-block Failure.
                            throw IllegalStateException(
                                "Deserialization failed.\nExpected type: $typeName\nCaused by: $throwable$json",
                                throwable
                            )
                        }
                        id to Success(roles, apiResponse.id, headers)
                    }
                }

                // hasError is set inside the lambda above; failures are logged only when at least
                // one entry carried an error, and results are still returned.
                if (hasError) {
                    val failures = resultsById.filterValues { it is Failure }
                    val batchSuffix = if (isBatch) " [Batch]" else ""
                    FileLogger.logLazy("drarerio_api_service", RequestFailureWithRequestsMessage(requests, batchSuffix, resultsById))
                    FileLogger.logMessage("drarerio_api_service", "Request failure$batchSuffix -> error: $failures", null)
                }
                resultsById.values.toList()
            } catch (e: Throwable) {
                val batchSuffix = if (isBatch) " [Batch]" else ""
                FileLogger.logWithThrowable("drarerio_api_service", e, BatchRequestFailureMessage(batchSuffix, requests))
                FileLogger.logMessage("drarerio_api_service", "Request failure$batchSuffix (by Throwable) -> throwable: $e", null)

                // Headers come from the original response, since batchResponse may not exist if
                // the failure happened while building it.
                val headers = response?.headers()?.let { headersToString(it) }
                val error = DrareRioErrorHandler.handleError(
                    unsafeApiService.gson,
                    unsafeApiService.analytics,
                    headers,
                    requests.map { it.data.schema },
                    null,
                    e,
                    DrareRioErrorHandler.ErrorKind.DEFAULT,
                    unsafeApiService.client,
                    true,
                    true,
                    true
                )
                // Id 0 marks a failure that is not tied to any request id.
                listOf(Failure(error, null, null, 0, headers))
            }

            // Every path yields exactly one element: the catch builds one, and the success path
            // has one entry per response, checked equal to the single request.
            return results.first()
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine stops instead of getting a Failure.
            if (e is CancellationException) throw e
            FileLogger.logLazy("drarerio_api_service", RequestFailureMessage(request))
            FileLogger.logMessage("drarerio_api_service", "Request failure (by Throwable) -> throwable: ", e)

            // Headers are taken from the throwable, since no response may exist at this point.
            val error = DrareRioErrorHandler.handleError(
                unsafeApiService.gson,
                unsafeApiService.analytics,
                throwableHeaders(e),
                listOf(apiMethod),
                null,
                e,
                DrareRioErrorHandler.ErrorKind.DEFAULT,
                unsafeApiService.client,
                true,
                true,
                true
            )
            // Unlike the inner failures, this one carries no id or headers.
            return Failure(error, null, null)
        }
    }

    /**
     * Subclassing TypeToken keeps the generic argument, so Gson builds ApiEntityRole elements
     * instead of working from the erased List type.
     */
    private class EntityRoleListTypeToken : TypeToken<List<ApiEntityRole>>()
}
