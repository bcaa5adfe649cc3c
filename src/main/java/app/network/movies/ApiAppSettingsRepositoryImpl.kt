/*
 * Fetches the app-settings record from the server and derives the user's country from it, caching
 * the country in CountryState. fetchCountry either reads that cached value or calls
 * getAppSettings, depending on a CountryState switch. getAppSettings checks connectivity, sends a
 * single request and passes the reply through the same list-based checks used for batched calls.
 * It then maps each reply to a Success or a Failure built by DrareRioErrorHandler. Every exception
 * is caught and also turned into a Failure, so callers always get a Result.
 */
package app.network.movies

import api.CountryApi
import app.analytics.FileLogger
import app.api.ApiSchema
import app.api.DrareRioErrorHandler
import app.api.DrareRioServiceApi
import app.result.Failure
import app.result.Result
import app.result.Success
import app.utils.CountryState
import app.utils.NetworkUtils
import com.google.gson.reflect.TypeToken
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.ApiAppSettings
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.ui.fragment.unwrapResponseBody
import app.util.requestId
import app.util.findRequestId

/**
 * Retrieves the user's country from app settings.
 */
class ApiAppSettingsRepositoryImpl(
    private val service: DrareRioServiceApi
) : CountryApi {

    /**
     * When CountryState is enabled, the country is fetched and lowercased, and a null country
     * becomes empty. Otherwise the stored country is returned without any request.
     */
    override suspend fun fetchCountry(): Result<String> {
        return if (CountryState.isEnabled) {
            // The successful Result is reduced to a lowercase country string, so a server value of
            // "RU" is returned as "ru".
            when (val result = getAppSettings()) {
                is Success -> Success(result.data.country?.lowercase().orEmpty())
                is Failure -> result.retype()
            }
        } else Success(CountryState.country.orEmpty())
    }

    @Suppress("TooGenericExceptionCaught", "CognitiveComplexMethod")
    suspend fun getAppSettings(): Result<ApiAppSettings> {
        // The schema is fixed here, so the dispatch below takes the same branch on every call.
        val schema = ApiSchema.APP_SETTINGS
        val params = ApiParams()

        // When there is no network, no request is built and no error handler runs. The Failure
        // still reaches the final when, which leaves CountryState untouched.
        val result: Result<ApiAppSettings> = if (!NetworkUtils.isNetworkAvailable()) {
            Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
        } else {
            // The request id is 1. The response-id check further down compares the server's ids
            // against this value.
            val reqGetSettings = Request(Request.Data(schema, params), 1)
            // The value is passed to every DrareRioErrorHandler.handleError call below as its
            // showError argument.
            val showError = true

            try {
                val apiRequest = reqGetSettings.toApi()
                // The three named branches are for other schema constants. APP_SETTINGS does not
                // match them and goes through the generic getAsync endpoint.
                val response = when (schema) {
                    ApiSchema.ANALYTICS_TRACK_USER_EVENT -> service.service.trackUserEventAsync(apiRequest)
                    ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> service.service.getNewsCountByCdnAsync(apiRequest)
                    ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> service.service.getNewsCountAsync(apiRequest)
                    else -> service.service.getAsync(
                        body = apiRequest,
                    )
                }

                val requests = listOf(reqGetSettings)
                // require throws IllegalArgumentException on a null response. The outer catch
                // turns that into a Failure.
                require(response != null)
                // requests holds exactly one element, so isBatch is false here and the log
                // suffixes below are empty.
                val isBatch = requests.size > 1

                val results: List<Result<ApiAppSettings>> = try {
                    if (response == null) throw IllegalArgumentException()

                    // A single response is wrapped into a list so it is handled like a batch
                    val normalized = if (!response.isSuccessful) {
                        // The error body is reused with the raw response, so the normalized value
                        // keeps the HTTP status and headers. The !! throws if there is no error
                        // body, and the enclosing catch handles that.
                        Response.error<List<ApiResponse>>(response.errorBody()!!, response.raw())
                    } else {
                        Response.success(listOf((response).unwrapResponseBody()), response.raw())
                    }

                    // Sorting by id lines the replies up with the sorted request ids compared
                    // below.
                    val responses = (normalized).unwrapResponseBody().sortedBy { it.id }
                    // One request must yield exactly one reply. Zero or two replies throw, and the
                    // catch at the end of this block turns that into a single Failure.
                    if (responses.size != requests.size) {
                        throw IllegalStateException("Number of responses is not equal to number of requests")
                    }
                    val responseIds = responses.map { it.id }.sorted()
                    if (responseIds != requests.map { it.id }.sorted()) {
                        throw IllegalStateException("Request IDs and response IDs do not match")
                    }
                    val requestsById = requests.associateBy { it.id }
                    // The X-Request-Id header is read once from the normalized response and
                    // attached to every Success or Failure built below.
                    val xRequestId = normalized.headers().requestId

                    var hasError = false
                    // Each reply is keyed by its id, so its result can be paired with the request
                    // that produced it. hasError records whether any reply carried a server error,
                    // which decides the logging after the map.
                    val resultsById: Map<Int, Result<ApiAppSettings>> = responses.associate { apiResponse ->
                        val requestSchema = requestsById[apiResponse.id]?.data?.schema
                        if (apiResponse.error != null) {
                            hasError = true
                            val id = apiResponse.id
                            val genericError = DrareRioErrorHandler.handleError(
                                service.gson,
                                service.analytics,
                                xRequestId,
                                if (requestSchema != null) listOf(requestSchema) else null,
                                apiResponse.error,
                                null,
                                DrareRioErrorHandler.ErrorKind.DEFAULT,
                                service.client,
                                showError,
                                true,
                                true,
                            )
                            // The Failure keeps the server's error message and data alongside the
                            // handled error, together with the reply id and the request id header.
                            id to Failure<ApiAppSettings>(
                                genericError,
                                apiResponse.error.message,
                                apiResponse.error.data,
                                apiResponse.id,
                                xRequestId,
                            )
                        } else {
                            val id = apiResponse.id
                            val json = apiResponse.result
                            val settings = runCatching {
                                // A missing or JSON-null result is raised as an exception.
                                // getOrElse below wraps it as a deserialization failure, so a null
                                // payload never becomes a Success.
                                if (json == null || json.isJsonNull) {
                                    throw NullPointerException(
                                        "null cannot be cast to non-null type ru.drarerio.app.data.network.models.ApiAppSettings"
                                    )
                                }
                                // The TypeToken subclass supplies the full ApiAppSettings type to
                                // Gson.
                                service.gson.fromJson<ApiAppSettings>(
                                    json,
                                    AppSettingsTypeToken().type,
                                )
                            }.getOrElse { e ->
                                throw IllegalStateException(
                                    "Deserialization failed.\n" +
                                            "Expected type: ${ApiAppSettings::class.qualifiedName}\n" +
                                            "Caused by: $e${
                                                if (App.isDebug)
                                                    "\nJSON:\n\n${service.gson.toJson(json)}"
                                                else ""
                                            }",
                                    e,
                                )
                            }
                            // The Success carries the reply id and request id alongside the parsed
                            // settings.
                            id to Success(
                                settings,
                                apiResponse.id,
                                xRequestId,
                            )
                        }
                    }

                    // Only server-reported errors are logged here. The full request/response dump
                    // is produced lazily, while the failures-only message is always written.
                    if (hasError) {
                        val failures = resultsById.filterValues { it is Failure<*> }
                        val batchSuffix = if (isBatch) " [Batch]" else ""
                        FileLogger.logLazy("drarerio_api_service") {
                            "Request failure$batchSuffix -> requests: $requests, responses: $resultsById"
                        }
                        FileLogger.logMessage("drarerio_api_service", "Request failure$batchSuffix -> error: $failures", null)
                    }

                    // After the count check there is exactly one entry, so this list holds a
                    // single result.
                    resultsById.values.toList()
                } catch (t: Throwable) {
                    val batchSuffix = if (isBatch) " [Batch]" else ""
                    FileLogger.logWithThrowable("drarerio_api_service", t) {
                        "Request failure$batchSuffix (by Throwable) -> requests: $requests"
                    }
                    FileLogger.logMessage("drarerio_api_service", "Request failure$batchSuffix (by Throwable) -> throwable: $t", null)
                    // The response may be null here if require failed above, so the header lookup
                    // is null-safe.
                    val xRequestId = response?.headers()?.let { it.requestId }

                    val genericError = DrareRioErrorHandler.handleError(
                        service.gson,
                        service.analytics,
                        xRequestId,
                        requests.map { it.data!!.schema },
                        null,
                        t,
                        DrareRioErrorHandler.ErrorKind.DEFAULT,
                        service.client,
                        showError,
                        true,
                        true,
                    )
                    // The Failure uses id 0 because no reply id is available once parsing or
                    // validation has thrown.
                    listOf(Failure(genericError, null, null, 0, xRequestId))
                }

                // first() is safe because both paths above produce a list with one element.
                results.first()
            } catch (t: Throwable) {
                // This catch handles failures from building or sending the request, and from the
                // require check. t.findRequestId() below recovers a request id from the throwable,
                // since there may be no response headers.
                FileLogger.logLazy("drarerio_api_service") {
                    "Request failure (by Throwable) -> request: $reqGetSettings"
                }
                FileLogger.logMessage("drarerio_api_service", "Request failure (by Throwable) -> throwable: ", t)

                val genericError = DrareRioErrorHandler.handleError(
                    service.gson,
                    service.analytics,
                    t.findRequestId(),
                    listOf(schema),
                    null,
                    t,
                    DrareRioErrorHandler.ErrorKind.DEFAULT,
                    service.client,
                    showError,
                    true,
                    true,
                )
                Failure(genericError, null, null)
            }
        }

        // Only a Success updates the stored country. A failure leaves the previously stored value,
        // which fetchCountry returns when CountryState is disabled.
        when (result) {
            is Success -> CountryState.setCountry(result.data.country)
            is Failure -> Unit
        }
        return result
    }

    /**
     * The subclass captures the generic type ApiAppSettings for Gson's reflection-based
     * deserialization in getAppSettings.
     */
    internal class AppSettingsTypeToken : TypeToken<ApiAppSettings>()
}
