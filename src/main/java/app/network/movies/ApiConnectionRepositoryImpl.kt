package app.network.movies

import api.ContentTypeApi
import app.analytics.FileLogger
import app.api.ApiSchema
import app.api.DrareRioErrorHandler
import app.api.DrareRioServiceApi
import app.extensions.awaitFirstMatching
import app.extensions.getCompletedOrNull
import app.result.Failure
import app.result.Result
import app.result.Success
import app.styles.ConnectionType
import app.ui.model.ConnectionTypeResult
import app.utils.NetworkUtils
import com.google.gson.reflect.TypeToken
import kotlin.time.TimeSource
import kotlin.time.TimedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiRequest
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.ui.fragment.unwrapResponseBody
import app.util.requestId
import app.util.findRequestId

class ApiConnectionRepositoryImpl(
    private val service: DrareRioServiceApi,
) : ContentTypeApi {

    /**
     * Starts one probe for every ConnectionType and waits until a successful probe matches the
     * requested type, or any type when type is null. It then reports availability, duration and
     * error separately for CDN and DIRECT. For example, with type = CDN, a DIRECT success alone
     * does not end the wait, but a CDN success does.
     */
    override suspend fun fetchByType(type: ConnectionType?): Result<ConnectionTypeResult> = supervisorScope {
        // Success -> available, Failure -> unavailable, no result yet -> unknown
        fun Result<Unit>?.toAvailability(): Boolean? = when (this) {
            is Success -> true
            is Failure -> false
            // A probe whose result is missing from the collected map, or is null there, yields
            // null availability, duration and error.
            null -> null
        }

        // This scope has its own SupervisorJob rather than the supervisorScope's job, so the
        // probes are not its children. Returning from fetchByType neither waits for probes that
        // are still running nor cancels them.
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        // Despite its name, this is a map from each ConnectionType to its Deferred probe; the keys
        // are used later to pick the CDN and DIRECT entries.
        val deferredList = ConnectionType.entries.associateWith { connectionType ->
            scope.async { isConnectionTypeAvailable(connectionType) }
        }
        // Stops waiting as soon as a matching connection type answers successfully
        awaitFirstMatching(
            deferredList.map { entry -> suspend { entry.value.await() } },
        ) { pair ->
            val result = pair.second.value
            // The pair is the probe's own output: the type it tested plus its timed Result.
            val connectionType = pair.first
            result is Success && (type == null || type == connectionType)
        }
        // The map is re-read after the wait, and each entry goes through getCompletedOrNull, so it
        // reflects whatever state every probe is in at that moment.
        val results = deferredList.entries.associate { entry -> entry.key to entry.value.getCompletedOrNull() }
        // Failure is returned only when every entry holds a Failure with NO_INTERNET_CONNECTION. A
        // single null entry or any other error makes this check false, which produces a Success
        // carrying partial or mixed availability.
        if (!results.entries.all { entry ->
                val result = entry.value?.second?.value
                result is Failure && result.error == DrareRioError.NO_INTERNET_CONNECTION
            }
        ) {
            // A missing key or a null entry leaves every field for that type null in
            // ConnectionTypeResult.
            val cdn = results[ConnectionType.CDN]
            val direct = results[ConnectionType.DIRECT]
            return@supervisorScope Success(
                ConnectionTypeResult(
                    cdn?.second?.value.toAvailability(),
                    direct?.second?.value.toAvailability(),
                    cdn?.second?.duration,
                    direct?.second?.duration,
                    cdn?.second?.value?.errorOrNull(),
                    direct?.second?.value?.errorOrNull(),
                ),
            )
        }
        Failure(DrareRioError.NO_INTERNET_CONNECTION)
    }

    /**
     * The Int payload of the response is thrown away, so the caller sees only success or failure.
     * The duration is measured from before the network check until after parsing, error handling
     * and logging.
     */
    private suspend fun isConnectionTypeAvailable(type: ConnectionType): Pair<ConnectionType, TimedValue<Result<Unit>>> {
        val startTime = TimeSource.Monotonic.markNow()
        // The when has exactly two branches and no else, so ConnectionType has exactly the entries
        // CDN and DIRECT.
        val method = when (type) {
            ConnectionType.CDN -> ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN
            ConnectionType.DIRECT -> ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT
        }
        val params = ApiParams()
        // With no network, a Failure is built without any request, so the measured duration is
        // close to zero.
        val result: Result<Int> = if (!NetworkUtils.isNetworkAvailable()) {
            Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
        } else {
            // A single request is built with id 1, and the response id checks below compare
            // against it.
            val request = Request(Request.Data(method, params), 1)
            try {
                val apiRequest: ApiRequest = request.toApi()
                val rawResponse: Response<ApiResponse>? = when (method) {
                    ApiSchema.ANALYTICS_TRACK_USER_EVENT -> service.service.trackUserEvent(apiRequest)
                    ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> service.service.getNewsCountByCdn(apiRequest)
                    ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> service.service.getNewsCount(apiRequest)
                    else -> service.service.execute(apiRequest)
                }
                val requests = listOf(request)
                // A null response fails this require outside the inner try, so it is handled by
                // the outer catch rather than the batch handling.
                require(rawResponse != null)
                // requests always holds one element here, so isBatch is false and only the log
                // suffix depends on it.
                val isBatch = requests.size > 1
                val results: List<Result<Int>> = try {
                    val response = rawResponse ?: throw IllegalArgumentException()
                    // A single response is wrapped into a list so it is handled like a batch
                    val normalizedResponse = if (!response.isSuccessful) {
                        Response.error<List<ApiResponse>>(response.errorBody()!!, response.raw())
                    } else {
                        Response.success(listOf(response.unwrapResponseBody()), response.raw())
                    }
                    // Sorting by id pairs the responses with the sorted request ids checked below.
                    val responses = normalizedResponse!!.unwrapResponseBody().sortedBy { it.id }
                    // For this single request, the body must contain exactly one item whose id is
                    // 1. Otherwise the thrown IllegalStateException reaches the inner catch and
                    // becomes one Failure with id 0.
                    if (responses.size != requests.size) {
                        throw IllegalStateException("Number of responses is not equal to number of requests")
                    }
                    if (responses.map { it.id }.sorted() != requests.map { it.id }.sorted()) {
                        throw IllegalStateException("Request IDs and response IDs do not match")
                    }
                    val requestsById = requests.associateBy { it.id }
                    val headersInfo = normalizedResponse.headers().requestId
                    // This is set inside the associate lambda whenever an item carries an error;
                    // afterwards it decides whether the failures are logged.
                    var hasError = false
                    val resultsById = responses.associate { apiResponse ->
                        val matchedRequest = requestsById[apiResponse.id]
                        val schema = matchedRequest?.data?.schema
                        if (apiResponse.error != null) {
                            hasError = true
                            val genericError = DrareRioErrorHandler.handleError(
                                service.gson,
                                service.analytics,
                                headersInfo,
                                schema?.let { listOf(it) },
                                apiResponse.error,
                                null,
                                DrareRioErrorHandler.ErrorKind.DEFAULT,
                                service.client,
                                false,
                                true,
                                true,
                            )
                            // The Failure keeps the mapped error, the server's message and data,
                            // the response id and the request id taken from the headers.
                            apiResponse.id to Failure<Int>(
                                genericError,
                                apiResponse.error.message,
                                apiResponse.error.data,
                                apiResponse.id,
                                headersInfo,
                            )
                        } else {
                            val json = apiResponse.result
                            val value = runCatching {
                                val gson = service.gson
                                // A null or JSON-null result fails the cast to non-null Int with a
                                // NullPointerException. getOrElse turns that into an
                                // IllegalStateException, so a missing value ends up as a Failure
                                // from the inner catch.
                                if (json == null || json.isJsonNull) {
                                    null as Int
                                } else {
                                    gson.fromJson<Int>(json, object : TypeToken<Int>() {}.type)
                                }
                            }.getOrElse { error ->
                                val expectedType = Int::class.simpleName
                                // The raw JSON is appended to the message only in debug builds.
                                val jsonText = if (App.isDebug) "\nJSON:\n\n" + service.gson.toJson(json) else ""
                                throw IllegalStateException(
                                    "Deserialization failed.\nExpected type: $expectedType\nCaused by: $error$jsonText",
                                    error,
                                )
                            }
                            apiResponse.id to Success(value, apiResponse.id, headersInfo)
                        }
                    }
                    if (hasError) {
                        val failures = resultsById.filterValues { it is Failure }
                        val batchSuffix = if (isBatch) " [Batch]" else ""
                        FileLogger.logLazy("drarerio_api_service") {
                            "Request$batchSuffix -> requests: $requests, responses: $resultsById"
                        }
                        FileLogger.logMessage("drarerio_api_service", "Request failure$batchSuffix -> error: $failures", null)
                    }
                    // associate keeps insertion order, so the results follow the sorted response
                    // order.
                    resultsById.values.toList()
                } catch (throwable: Throwable) {
                    val batchSuffix = if (isBatch) " [Batch]" else ""
                    FileLogger.logWithThrowable("drarerio_api_service", throwable) { "Request$batchSuffix failed: $requests" }
                    FileLogger.logMessage("drarerio_api_service", "Request failure$batchSuffix (by Throwable) -> throwable: $throwable", null)
                    // rawResponse already passed the require, so the safe calls here always find a
                    // response.
                    val headersInfo = rawResponse?.headers()?.requestId
                    val genericError = DrareRioErrorHandler.handleError(
                        service.gson,
                        service.analytics,
                        headersInfo,
                        requests.map { it.data.schema },
                        null,
                        throwable,
                        DrareRioErrorHandler.ErrorKind.DEFAULT,
                        service.client,
                        false,
                        true,
                        true,
                    )
                    // The id is 0 because this failure is not tied to any response item.
                    listOf(Failure<Int>(genericError, null, null, 0, headersInfo))
                }
                // first() has an element in both branches: the size check guarantees one result,
                // and the catch returns one Failure.
                results.first()
            } catch (throwable: Throwable) {
                // This catch covers failures from toApi, from the service call, from the require,
                // and any exception thrown by the inner catch's own handling.
                FileLogger.logLazy("drarerio_api_service") { "Request: $request" }
                FileLogger.logMessage("drarerio_api_service", "Request failure (by Throwable) -> throwable: ", throwable)
                val genericError = DrareRioErrorHandler.handleError(
                    service.gson,
                    service.analytics,
                    throwable.findRequestId(),
                    listOf(method),
                    null,
                    throwable,
                    DrareRioErrorHandler.ErrorKind.DEFAULT,
                    service.client,
                    false,
                    true,
                    true,
                )
                Failure(genericError, null, null)
            }
        }
        // The Int is dropped and a Failure is cast to the Unit type, so its error is kept for
        // toAvailability and errorOrNull in fetchByType.
        val unitResult: Result<Unit> = when (result) {
            is Success -> Success(Unit)
            is Failure -> result.cast()
        }
        // elapsedNow is taken only after all handling, so the duration includes logging and error
        // mapping as well as the network round trip.
        return type to TimedValue(unitResult, startTime.elapsedNow())
    }
}
