/*
 * Fetches one page of the show catalog for a search, bounded by from and to, and returns it as a
 * Result. It checks connectivity first and builds a single Request with id 1. It sends that
 * request through the service method chosen for its schema, then recasts the lone response as a
 * one-element batch so the same ID checks, error mapping and logging apply. Server errors, ID
 * mismatches and parse failures become a Failure in the inner catch. Exceptions thrown before that
 * point are mapped to a Failure by the outer catch, which rethrows CancellationException.
 */
package app.network.movies

import app.analytics.AppLogger
import app.api.ApiSchema
import app.api.DrareRioErrorHandler
import app.utils.NetworkUtils
import app.result.Failure
import app.result.Result
import app.result.Success
import app.util.extractHeaders
import app.util.formatHeaders
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.ApiShowFromCatalog
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.shows.ApiShowSearch
import app.ui.fragment.unwrapResponseBody

/**
 * Sends one catalog request and returns its single result. Errors come back as a Failure rather
 * than being thrown, because both catch blocks turn any Throwable except cancellation into one.
 */
suspend fun ShowsDeferredContinuation(
    repository: ApiRepositoryImpl,
    search: ApiShowSearch,
    from: Int,
    to: Int
): Result<List<ApiShowFromCatalog>> {
    val logger = AppLogger
    val api = repository.serviceApi
    val method = ApiSchema.SHOWS_GET_CATALOG
    val requestParams = ApiParams(search = search, from = from, to = to)

    // When offline, nothing is built, sent or logged, and the Failure carries no message, data or
    // headers.
    if (!NetworkUtils.isNetworkAvailable()) {
        return Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
    }
    // The id 1 set here is the value the response must echo, because the ID checks below compare
    // against it.
    val request = Request(Request.Data(method, requestParams), 1)
    try {
        val apiRequest = request.toApi()
        // Schemas without a dedicated endpoint in this when go through the generic call.
        val response: Response<ApiResponse>? = when (method) {
            ApiSchema.ANALYTICS_TRACK_USER_EVENT -> api.service.trackUserEvent(apiRequest)
            ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> api.service.getNewsCountByCdn(apiRequest)
            ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> api.service.getNewsCount(apiRequest)
            else -> api.service.call(apiRequest)
        }
        val requests = listOf(request)
        require(response != null)
        // With one request this is false, so log lines here never get the " [Batch]" suffix.
        val isBatch = requests.size > 1
        val results: List<Result<List<ApiShowFromCatalog>>> = try {
            if (response == null) throw IllegalArgumentException()
            // The single response is wrapped into a list so it is handled like a batch
            val listResponse: Response<List<ApiResponse>> = if (!response.isSuccessful) {
                // An unsuccessful HTTP response keeps its error body and raw response, so
                // unwrapResponseBody handles it exactly as it would a real batch.
                Response.error(response.errorBody()!!, response.raw())
            } else {
                Response.success(listOf(response.unwrapResponseBody()), response.raw())
            }
            // Example: if the request id is 1 and the response id is 2, the sizes match (1 = 1)
            // but the ID sets {2} and {1} differ, so an IllegalStateException reaches the catch
            // below.
            val responses = listResponse.unwrapResponseBody().sortedBy { it.id }
            if (responses.size != requests.size) {
                throw IllegalStateException("Number of responses is not equal to number of requests")
            }
            if (responses.map { it.id }.toSet() != requests.map { it.id }.toSet()) {
                throw IllegalStateException("Request IDs and response IDs do not match")
            }
            val requestsById = requests.associateBy { it.id }
            val headers = formatHeaders(listResponse.headers())
            var hasError = false
            // hasError is set inside the lambda so the failure logging after the loop runs once
            // for the whole batch rather than once per response.
            val resultsById = responses.associate { apiResponse ->
                val schema = requestsById[apiResponse.id]?.data?.schema
                if (apiResponse.error != null) {
                    hasError = true
                    val id = apiResponse.id
                    // The server's error object is mapped to a GenericError using the request's
                    // schema and the shared headers, while the Failure keeps the server's own
                    // message and data.
                    val error = DrareRioErrorHandler.handleError(
                        api.gson, api.reporter, headers, schema?.let { listOf(it) }, apiResponse.error, null,
                        DrareRioErrorHandler.ErrorKind.DEFAULT, api.httpClient, true, true, true
                    ) as GenericError
                    id to Failure(error, apiResponse.error.message, apiResponse.error.data, apiResponse.id, headers)
                } else {
                    val id = apiResponse.id
                    val result = apiResponse.result
                    val parsed = runCatching {
                        if (result == null || result.isJsonNull) {
                            null as List<ApiShowFromCatalog>
                        } else {
                            api.gson.fromJson<List<ApiShowFromCatalog>>(
                                result, object : TypeToken<List<ApiShowFromCatalog>>() {}.type
                            )
                        }
                    }.getOrElse { e ->
                        val typeName = List::class.simpleName
                        // The raw JSON is added to the exception message only in debug builds.
                        val json = if (App.isDebug) "\nJSON:\n\n" + api.gson.toJson(result) else ""
                        throw IllegalStateException(
                            "Deserialization failed.\nExpected type: $typeName\nCaused by: $e$json", e
                        )
                    }
                    id to Success(parsed, apiResponse.id, headers)
                }
            }
            // Logs all requests and results first, then only the failed entries.
            if (hasError) {
                val errors = resultsById.filterValues { it is Failure }
                val batchSuffix = if (isBatch) " [Batch]" else ""
                logger.logMessage("drarerio_api_service") {
                    "Request failure$batchSuffix -> requests: $requests, responses: $resultsById"
                }
                logger.logError("drarerio_api_service", "Request failure$batchSuffix -> error: $errors")
            }
            resultsById.values.toList()
        } catch (e: Throwable) {
            val batchSuffix = if (isBatch) " [Batch]" else ""
            logger.logException("drarerio_api_service", e) { "Request failure$batchSuffix: $requests" }
            logger.logError(
                "drarerio_api_service",
                "Request failure$batchSuffix (by Throwable) -> throwable: $e"
            )
            // Headers come from the HTTP response when there is one, so the Failure still carries
            // them, but its id is 0 rather than the request id.
            val headers = response?.headers()?.let { formatHeaders(it) }
            val error = DrareRioErrorHandler.handleError(
                api.gson, api.reporter, headers, requests.map { it.data.schema }, null, e,
                DrareRioErrorHandler.ErrorKind.DEFAULT, api.httpClient, true, true, true
            ) as GenericError
            listOf(Failure(error, null, null, 0, headers))
        }
        // Each branch yields exactly one element for the one request, so first() returns that
        // request's result.
        return results.first()
    } catch (e: Throwable) {
        // Cancellation is rethrown so the calling coroutine stops instead of receiving a Failure.
        if (e is CancellationException) throw e
        logger.logMessage("drarerio_api_service") { "Request failure: $request" }
        logger.logWithThrowable("drarerio_api_service", "Request failure (by Throwable) -> throwable: ", e)
        // Headers are taken from the exception, because no response may exist when this catch
        // runs.
        val error = DrareRioErrorHandler.handleError(
            api.gson, api.reporter, extractHeaders(e), listOf(method), null, e,
            DrareRioErrorHandler.ErrorKind.DEFAULT, api.httpClient, true, true, true
        ) as GenericError
        return Failure(error, null, null)
    }
}
