/*
 * Fetches one profile episode through the API as a single-request call, then returns it with its
 * note text reformatted. The class is itself a suspend function of a CoroutineScope: invoke checks
 * connectivity, builds a request, calls a service endpoint and wraps the lone response in a list
 * so it passes the same count and id checks as a batch. No connectivity, an error field in the
 * response and exceptions caught on the way are each turned into a Failure, using a GenericError
 * from DrareRioErrorHandler where one is needed. Only a Success goes on to the note formatting
 * step.
 */
package app.network.movies

import app.analytics.AppLogger
import app.api.ApiSchema
import app.network.failedRequestId
import app.network.requestId
import app.result.Failure
import app.result.Result
import app.result.Success
import app.text.TextFormatter
import app.utils.NetworkUtils
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.profile.ApiProfileEpisode
import app.ui.fragment.unwrapResponseBody
import app.util.requestId
import app.api.DrareRioErrorHandler

/**
 * Loads one profile episode and formats the text of its note.
 */
internal class ProfileEpisodeDeferred(
    private val api: ApiProfileRepositoryImpl,
    private val episodeId: Int
) : suspend (CoroutineScope) -> Result<ApiProfileEpisode> {
    override suspend fun invoke(scope: CoroutineScope): Result<ApiProfileEpisode> {
        val services = api.apiServiceOf()
        val method = ApiSchema.PROFILE_EPISODE
        val params = ApiParams(id = episodeId)
        // When offline, no request is built; the Failure carries only the error, with null message
        // and data.
        val result: Result<ApiProfileEpisode> = if (!NetworkUtils.isNetworkAvailable()) {
            Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
        } else {
            // The request gets id 1, and the response must echo that id or the id comparison
            // further down throws.
            val request = Request(Request.Data(method, params), 1)
            try {
                val apiRequest = request.toApi()
                // The endpoint is chosen by schema, and any schema not listed goes through the
                // generic execute call.
                val response: Response<ApiResponse>? = when (method) {
                    ApiSchema.ANALYTICS_TRACK_USER_EVENT -> services.apiService.trackUserEvent(apiRequest)
                    ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> services.apiService.getNewsCountByCdn(apiRequest)
                    ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> services.apiService.getNewsCount(apiRequest)
                    else -> services.apiService.execute(apiRequest)
                }
                val requests = listOf(request)
                // A null response throws IllegalArgumentException here, outside the inner try, so
                // it is handled by the outer catch.
                require(response != null)
                // With a one-element list this is false, so it only removes the batch suffix from
                // log messages.
                val isBatch = requests.size > 1
                val results: List<Result<ApiProfileEpisode>> = try {
                    val checked = response ?: throw IllegalArgumentException()
                    // A single response body is wrapped into a list so it can be matched like a batch
                    val normalized: Response<List<ApiResponse>> = if (!checked.isSuccessful) {
                        // A failed response keeps its error body and raw response, so the same
                        // unwrap call below deals with the failure.
                        Response.error(checked.errorBody()!!, checked.raw())
                    } else {
                        Response.success(listOf(checked.unwrapResponseBody()), checked.raw())
                    }
                    val responses = normalized.unwrapResponseBody().sortedBy { it.id }
                    // Example: one request with id 1 and one response with id 1 pass both checks;
                    // a response id of 2 fails the id check and lands in the inner catch.
                    if (responses.size != requests.size) {
                        throw IllegalStateException("Number of responses is not equal to number of requests")
                    }
                    if (responses.map { it.id }.toSet() != requests.map { it.id }.toSet()) {
                        throw IllegalStateException("Request IDs and response IDs do not match")
                    }
                    val requestsById = requests.associateBy { it.id }
                    val requestId = normalized.headers().requestId
                    // This is set inside the associate lambda and later decides whether the error
                    // logging runs.
                    var hasError = false
                    val responseResults: Map<Int, Result<ApiProfileEpisode>> = responses.associate { apiResponse ->
                        val schema = requestsById[apiResponse.id]?.data?.schema
                        // A response error becomes a Failure holding the handler's GenericError,
                        // the error message and data, the response id and the header request id.
                        if (apiResponse.error != null) {
                            hasError = true
                            apiResponse.id to Failure<ApiProfileEpisode>(
                                DrareRioErrorHandler.handleError(
                                    services.gson, services.analytics, requestId,
                                    schema?.let { listOf(it) }, apiResponse.error, null,
                                    DrareRioErrorHandler.ErrorKind.DEFAULT, services.httpClient, true, true, true
                                ) as GenericError,
                                apiResponse.error!!.message,
                                apiResponse.error!!.data,
                                apiResponse.id,
                                requestId
                            )
                        } else {
                            val json = apiResponse.result
                            // A null or JSON-null result fails the cast to the non-null type, so
                            // it is reported as a deserialization failure as well.
                            val data = runCatching {
                                (if (json == null || json.isJsonNull) null
                                else services.gson.fromJson<ApiProfileEpisode>(
                                    json, object : TypeToken<ApiProfileEpisode>() {}.type
                                )) as ApiProfileEpisode
                            }.getOrElse { e ->
                                val expectedType = ApiProfileEpisode::class.simpleName
                                // The raw JSON is added to the message only in debug builds.
                                val jsonDump = if (App.isDebug) "\nJSON:\n\n" + services.gson.toJson(json) else ""
                                throw IllegalStateException(
                                    "Deserialization failed.\nExpected type: " + expectedType + "\nCaused by: " + e + jsonDump,
                                    e
                                )
                            }
                            apiResponse.id to Success(data, apiResponse.id, requestId)
                        }
                    }
                    if (hasError) {
                        // Only the failed entries are logged at error level, while the full
                        // requests and results go to debug.
                        val failures = responseResults.filterValues { it is Failure }
                        val suffix = if (isBatch) " [Batch]" else ""
                        AppLogger.debug("tracker_api_service") {
                            "Request$suffix -> requests: $requests, results: $responseResults"
                        }
                        AppLogger.error("tracker_api_service", "Request failure$suffix -> error: $failures")
                    }
                    responseResults.values.toList()
                } catch (e: Throwable) {
                    // Any throwable from unwrapping, the checks or decoding is logged and turned
                    // into one Failure with id 0.
                    val suffix = if (isBatch) " [Batch]" else ""
                    AppLogger.error("tracker_api_service", e) { "Request failure$suffix -> requests: $requests" }
                    AppLogger.error("tracker_api_service", "Request failure$suffix (by Throwable) -> throwable: $e")
                    val requestId = response?.headers()?.requestId()
                    val genericError = DrareRioErrorHandler.handleError(
                        services.gson, services.analytics, requestId, requests.map { it.data!!.schema },
                        null, e, DrareRioErrorHandler.ErrorKind.DEFAULT, services.httpClient, true, true, true
                    ) as GenericError
                    listOf(Failure<ApiProfileEpisode>(genericError, null, null, 0, requestId))
                }
                // Each branch of the inner try yields a one-element list here: one response mapped
                // in the success path, or the single Failure from the catch.
                results.first()
            } catch (e: Throwable) {
                // This catches errors from building or sending the request, the null check and any
                // throwable that escapes the inner catch.
                AppLogger.debug("tracker_api_service") { "Request -> $request" }
                AppLogger.debug("tracker_api_service", "Request failure (by Throwable) -> throwable: ", e)
                // The request id here comes from the exception through failedRequestId, because
                // there may be no response headers to read it from.
                val genericError = DrareRioErrorHandler.handleError(
                    services.gson, services.analytics, e.failedRequestId(), listOf(method),
                    null, e, DrareRioErrorHandler.ErrorKind.DEFAULT, services.httpClient, true, true, true
                ) as GenericError
                Failure(genericError, null, null)
            }
        }
        return when (result) {
            is Success -> {
                // A Success is rebuilt from the data alone, copying the episode with its note text
                // run through TextFormatter; a null note stays null.
                val note = result.data.note
                Success(
                    result.data.copy(
                        note = note?.copy(text = TextFormatter.format(note.text, false))
                    )
                )
            }
            is Failure -> result.cast()
        }
    }
}
