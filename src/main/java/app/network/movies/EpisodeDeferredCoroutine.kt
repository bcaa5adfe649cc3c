/*
 * Fetches one show episode by id and turns most failures into a Failure result instead of
 * throwing; a CancellationException is rethrown. A single Request with id 1 is sent, and its
 * response goes through batch-style handling: it is wrapped in a list, sorted by id, and checked
 * against the request count and ids. Each item then becomes a Failure through DrareRioErrorHandler
 * or a Success through Gson deserialization. The inner catch covers response handling and returns
 * a Failure with the response headers and id 0. The outer catch covers building and sending the
 * request and returns a Failure with no id or headers.
 */
package app.network.movies

import app.analytics.FileLogger
import app.api.ApiSchema
import app.api.BatchRequestFailureMessage
import app.api.DrareRioErrorHandler
import app.api.RequestFailureMessage
import app.api.RequestFailureWithRequestsMessage
import app.api.ResponseIdComparator
import app.result.Failure
import app.result.Result
import app.result.Success
import app.util.ResponseUtils
import app.utils.NetworkUtils
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.shows.ApiShowEpisode
import app.util.findRequestId

/**
 * Корутина для запроса эпизода (ApiShowEpisode) по его id.
 */
class EpisodeDeferredCoroutine(
    private val repository: ApiRepositoryImpl,
    private val episodeId: Int
) {
    /**
     * Выполняет запрос и возвращает результат для эпизода.
     * Ошибки запроса и разбора ответа превращаются в Failure.
     */
    suspend operator fun invoke(): Result<ApiShowEpisode> {
        val apiService = repository.getApiService()
        // The schema is fixed, so only the single schema list below is ever reported to
        // DrareRioErrorHandler.
        val schema = ApiSchema.SHOWS_EPISODE
        
        // Проверяем подключение к интернету
        if (!NetworkUtils.isNetworkAvailable()) {
            // The offline check returns before any request is built, so nothing is logged or sent
            // to DrareRioErrorHandler.
            return Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
        }
        
        // The response must come back with this same id 1, because the id check below compares
        // response ids with request ids.
        val request = Request(
            data = Request.Data(
                schema = schema,
                params = ApiParams(id = episodeId)
            ),
            id = 1
        )
        
        try {
            val apiRequest = request.toApi()
            val service = apiService.service
            // None of the three named cases matches SHOWS_EPISODE, so this request goes through
            // getAsync.
            val response: Response<*>? = when (schema) {
                ApiSchema.ANALYTICS_TRACK_USER_EVENT -> service.trackAnalyticsEvent(apiRequest)
                ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> service.getNewsCountByCdn(apiRequest)
                ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> service.getNewsCount(apiRequest)
                else -> service.getAsync(apiRequest)
            }
            val requests = listOf(request)
            // A null response fails this require outside the inner try, so it reaches the outer
            // catch and yields a Failure without headers.
            require(response != null)
            // Only one request is built, so this is false and the log lines never carry the "
            // [Batch]" tag.
            val isBatch = requests.size > 1
            
            val responses: List<Result<ApiShowEpisode>> = try {
                // Одиночный ответ оборачивается в список, чтобы обработать его как пакетный
                val batchResponse = if (!response.isSuccessful) {
                    // On a status outside 200..299 the error body is kept; if that body is null,
                    // the !! throws and the inner catch turns it into a Failure.
                    Response.error<Any>(response.errorBody()!!, response.raw())
                } else {
                    Response.success(listOf(response.findRequestId()), response.raw())
                }
                
                // If findRequestId yields something that is not a list, this cast throws and the
                // inner catch handles it.
                val sortedResponses = (batchResponse.findRequestId() as List<ApiResponse>)
                    .sortedWith(ResponseIdComparator())
                
                // With one request, exactly one response must be present; zero or two responses
                // throw into the inner catch.
                if (sortedResponses.size != requests.size) {
                    throw IllegalStateException("Number of responses is not equal to number of requests")
                }
                
                val responseIds = sortedResponses.map { it.id }
                val requestIds = requests.map { it.id }
                // Comparing sorted copies ignores order; for example, request ids [1] against
                // response ids [2] differ, so this throws.
                if (responseIds.sorted() != requestIds.sorted()) {
                    throw IllegalStateException("Request IDs and response IDs do not match")
                }
                
                // Maps each response back to its request so the request schema can be passed to
                // error handling.
                val requestsMap = requests.associateBy { it.id }
                // The headers are rendered once and attached to every result built in the loop.
                val headers = ResponseUtils.headersText(batchResponse.headers())
                // A linked map keeps insertion order, which is the sorted id order.
                val resultMap = linkedMapOf<Int, Result<ApiShowEpisode>>()
                // Set when any response carries an error; only the failure logging below depends
                // on it.
                var isError = false
                
                for (apiResponse in sortedResponses) {
                    // Null when no request has this id, and then resultSchemas is null as well.
                    val requestSchema = requestsMap[apiResponse.id]?.data?.schema
                    val error = apiResponse.error
                    val result: Result<ApiShowEpisode> = if (error != null) {
                        isError = true
                        val resultSchemas = requestSchema?.let { listOf(it) }
                        
                        // No throwable is passed here because the failure comes from the server's
                        // error payload, not from an exception.
                        val drareRioError = DrareRioErrorHandler.handleError(
                            apiService.gson,
                            apiService.analytics,
                            headers,
                            resultSchemas,
                            error,
                            null,
                            DrareRioErrorHandler.ErrorKind.DEFAULT,
                            apiService.client,
                            true,
                            true,
                            true
                        )
                        
                        // The Failure keeps the server's message and data, together with the
                        // response id and headers.
                        Failure(drareRioError, error.message, error.data, apiResponse.id, headers)
                    } else {
                        val result = apiResponse.result
                        val data = runCatching {
                            val gson = apiService.gson
                            // A missing or JSON-null result is forced into a failing cast, so it
                            // is reported as a deserialization failure rather than a Success with
                            // null data.
                            if (result == null || result.isJsonNull) {
                                null as ApiShowEpisode
                            } else {
                                val type = object : TypeToken<ApiShowEpisode>() {}.type
                                gson.fromJson<ApiShowEpisode>(result, type)
                            }
                        }.getOrElse { ex ->
                            val message = buildString {
                                append("Deserialization failed.")
                                append("\nExpected type: ${ApiShowEpisode::class.qualifiedName}")
                                append("\nCaused by: $ex")
                                // The raw JSON is added only in debug builds.
                                if (App.isDebug) {
                                    append("\nJSON:\n\n${apiService.gson.toJson(result)}")
                                }
                            }
                            // This throw leaves the loop, so the inner catch replaces the whole
                            // result list with one Failure.
                            throw IllegalStateException(message, ex)
                        }
                        Success(data, apiResponse.id, headers)
                    }
                    
                    resultMap[apiResponse.id] = result
                }
                
                if (isError) {
                    // Only the failed entries go into the log text; successes in the same map are
                    // left out.
                    val failures = resultMap.filterValues { it is Failure }
                    val batchString = if (isBatch) { " [Batch]" } else { "" }
                    
                    FileLogger.logLazy("drarerio_api_service", BatchRequestFailureMessage(requests, batchString, resultMap))
                    FileLogger.logMessage("drarerio_api_service", "Request failure$batchString -> error: $failures", null)
                }
                
                // Results are returned in sorted id order.
                resultMap.values.toList()
            } catch (throwable: Throwable) {
                val batchString = if (isBatch) { " [Batch]" } else { "" }
                
                FileLogger.logWithThrowable("drarerio_api_service", throwable, RequestFailureWithRequestsMessage(batchString, requests))
                FileLogger.logMessage("drarerio_api_service", "Request failure$batchString (by Throwable) -> throwable: $throwable", null)
                
                // Headers come from the original response, because the failure may have happened
                // before batchResponse was built.
                val headers = response.headers()?.let { ResponseUtils.headersText(it) }
                val error = DrareRioErrorHandler.handleError(
                    apiService.gson,
                    apiService.analytics,
                    headers,
                    requests.map { it.data.schema },
                    null,
                    throwable,
                    DrareRioErrorHandler.ErrorKind.DEFAULT,
                    apiService.client,
                    true,
                    true,
                    true
                )
                
                // This Failure carries id 0 rather than the request id.
                listOf(Failure(error, null, null, 0, headers))
            }
            
            // Both branches produce one element here; any other count makes single throw, which
            // the outer catch maps to a Failure.
            return responses.single()
        } catch (ex: Throwable) {
            // Cancellation is rethrown so the coroutine stops instead of ending as a Failure.
            if (ex is CancellationException) throw ex
            // Логируем ошибку
            FileLogger.logLazy("drarerio_api_service", RequestFailureMessage(request))
            FileLogger.logMessage("drarerio_api_service", "Request failure (by Throwable) -> throwable: ", ex)
            
            // The exception text from ResponseUtils.text goes where the other calls pass header
            // text.
            val error = DrareRioErrorHandler.handleError(
                apiService.gson,
                apiService.analytics,
                ResponseUtils.text(ex),
                listOf(schema),
                null,
                ex,
                DrareRioErrorHandler.ErrorKind.DEFAULT,
                apiService.client,
                true,
                true,
                true
            )
            
            // There may be no response at this point, so the Failure carries no id or headers.
            return Failure(error, null, null)
        }
    }
}
