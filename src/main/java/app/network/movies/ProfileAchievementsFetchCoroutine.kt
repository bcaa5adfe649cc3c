/*
 * Fetches a user's achievement summaries from the profile-achievements API schema and turns every
 * outcome into a Result instead of letting it escape. invoke checks the network, builds a single
 * Request with id 1, converts it to an ApiRequest, sends it through the repository's service, and
 * then checks the reply as a one-element batch. Errors reported in the response body go through
 * DrareRioErrorHandler into a Failure, while a normal result is parsed by Gson into a Success.
 * Exceptions thrown during conversion, sending, validation or parsing are sent either to
 * failByThrowable or to the inner batch catch, and each of those logs through FileLogger before
 * building a Failure.
 */
package app.network.movies

import app.analytics.FileLogger
import app.api.ApiSchema
import app.api.DrareRioErrorHandler
import app.api.DrareRioServiceApi
import app.result.Failure
import app.result.Result
import app.result.Success
import app.util.findRequestId
import app.util.requestId
import app.utils.NetworkUtils
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiRequest
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.profile.ApiAchievementSummary
import app.ui.fragment.unwrapResponseBody

/**
 * userLogin and withDetails become the ApiParams of each request, and repository supplies the API
 * wrapper whose service, gson, analytics and client are used at every stage.
 */
internal class ProfileAchievementsFetchCoroutine(
    private val repository: ApiProfileRepositoryImpl,
    private val userLogin: String,
    private val withDetails: Boolean,
) {
    suspend fun invoke(scope: CoroutineScope): Result<List<ApiAchievementSummary>> {
        val api = repository.serviceApi()
        val method = ApiSchema.PROFILE_ACHIEVEMENTS
        val params = ApiParams(
            login = userLogin,
            withDetails = withDetails,
        )

        // This check runs before any request object is built, so an offline call returns
        // NO_INTERNET_CONNECTION with a null message and null data, and nothing is logged.
        if (!NetworkUtils.isNetworkAvailable()) {
            return Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
        }
        // Id 1 is the only request id, so the id check further down accepts only a reply whose
        // single entry also has id 1.
        val request = Request(
            data = Request.Data(
                schema = method,
                params = params,
            ),
            id = 1,
        )
        val apiRequest: ApiRequest
        try {
            apiRequest = request.toApi()
        } catch (serializationException: Throwable) {
            return failByThrowable(api, request, serializationException, method)
        }
        val rawResponse: Response<ApiResponse>?
        try {
            // Because method is fixed to PROFILE_ACHIEVEMENTS, the else branch is taken and the
            // call goes to getAsync; the other three schemas are routed to their own endpoints.
            rawResponse = when (method) {
                ApiSchema.ANALYTICS_TRACK_USER_EVENT -> api.service.trackAnalyticsEvent(apiRequest)
                ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> api.service.getNewsCountByCdn(apiRequest)
                ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> api.service.getNewsCount(apiRequest)
                else -> api.service.getAsync(apiRequest)
            }
        } catch (requestException: Throwable) {
            return failByThrowable(api, request, requestException, method)
        }

        val requests: List<Request>
        try {
            requests = listOf(request)
            // A null response makes require throw IllegalArgumentException, which goes to
            // failByThrowable, so code below this point can rely on rawResponse being non-null.
            require(rawResponse != null)
        } catch (requirementException: Throwable) {
            return failByThrowable(api, request, requirementException, method)
        }
        // requests always holds one element here, so isBatchRequest is false and the log suffixes
        // below come out empty.
        val isBatchRequest = requests.size > 1

        try {
            val results: List<Result<List<ApiAchievementSummary>>> = try {
                val checkedResponse = rawResponse ?: throw IllegalArgumentException()
                // The single response is wrapped into a list so that it is checked like a batch.
                val batchResponse = if (!checkedResponse.isSuccessful) {
                    // An unsuccessful HTTP reply is rebuilt as an error response that keeps its
                    // error body and raw response; if the error body is null, the !! throws and
                    // the batch catch handles it.
                    Response.error<List<ApiResponse>>(checkedResponse.errorBody()!!, checkedResponse.raw())
                } else {
                    Response.success(listOf(checkedResponse.unwrapResponseBody()), checkedResponse.raw())
                }
                // Sorting by id lines the responses up with the sorted request ids compared below.
                val apiResponses = batchResponse.unwrapResponseBody().sortedBy { it.id }
                // With one request, a reply holding zero entries or two entries fails here with
                // IllegalStateException, and the batch catch turns that into a Failure with id 0.
                check(apiResponses.size == requests.size) {
                    "Number of responses is not equal to number of requests"
                }
                check(apiResponses.map { it.id }.sorted() == requests.map { it.id }.sorted()) {
                    "Request IDs and response IDs do not match"
                }
                val requestsById = requests.associateBy { it.id }
                // The request id taken from the reply headers is attached to every Success and
                // Failure built in the loop.
                val requestId = batchResponse.headers().requestId
                var hasError = false

                val responses = mutableMapOf<Int, Result<List<ApiAchievementSummary>>>()

                apiResponses.forEach { response ->
                    val req = requestsById[response.id]
                    val schema = req?.data?.schema
                    val error = response.error
                    if (error != null) {
                        hasError = true
                        // The schema comes from the matching request and is passed as a one-item
                        // list, so the error handler knows which call failed.
                        val genericError = DrareRioErrorHandler.handleError(
                            api.gson,
                            api.analytics,
                            requestId,
                            schema?.let { listOf(it) },
                            error,
                            null,
                            DrareRioErrorHandler.ErrorKind.DEFAULT,
                            api.client,
                            true,
                            true,
                            true,
                        )
                        responses[response.id] = Failure(genericError, error.message, error.data, response.id, requestId)
                        return@forEach
                    }

                    val result = response.result
                    val achievements: List<ApiAchievementSummary> = try {
                        // A missing result and a JSON null are both treated as a parse failure, so
                        // an error-free reply with an empty result still ends as a Failure.
                        if (result == null || result.isJsonNull) {
                            throw NullPointerException("null cannot be cast to non-null type kotlin.collections.List<ru.drarerio.app.data.network.models.profile.ApiAchievementSummary>")
                        }
                        api.gson.fromJson(
                            result,
                            object : TypeToken<List<ApiAchievementSummary>>() {}.type,
                        )
                    } catch (throwable: Throwable) {
                        // expectedType is just "List", and the raw JSON is added to the message
                        // only in debug builds; the rethrown exception leaves the loop and reaches
                        // the batch catch.
                        val expectedType = List::class.simpleName
                        val json = if (App.isDebug) "\nJSON:\n\n" + api.gson.toJson(result) else ""
                        throw IllegalStateException(
                            "Deserialization failed.\nExpected type: $expectedType\nCaused by: $throwable$json",
                            throwable,
                        )
                    }

                    responses[response.id] = Success(achievements, response.id, requestId)
                }

                // Logging happens only when at least one response carried an error; a fully
                // successful reply writes nothing to the log.
                if (hasError) {
                    val failures = responses.filterValues { it is Failure<*> }
                    val batchSuffix = if (isBatchRequest) " [Batch]" else ""
                    FileLogger.logLazy("drarerio_api_service") {
                        "Request$batchSuffix: $requests -> responses: $responses"
                    }
                    FileLogger.logMessage("drarerio_api_service", "Request failure$batchSuffix -> error: $failures", null)
                }

                responses.values.toList()
            } catch (batchException: Throwable) {
                val batchSuffix = if (isBatchRequest) " [Batch]" else ""
                FileLogger.logWithThrowable("drarerio_api_service", batchException) {
                    "Request$batchSuffix: $requests"
                }
                FileLogger.logMessage("drarerio_api_service", "Request failure$batchSuffix (by Throwable) -> throwable: $batchException", null)
                // Here the request id is read straight from the raw response headers, because
                // batchResponse may never have been built when the exception was thrown.
                val requestId = rawResponse?.headers()?.requestId()
                val genericError = DrareRioErrorHandler.handleError(
                    api.gson,
                    api.analytics,
                    requestId,
                    requests.map { it.data.schema },
                    null,
                    batchException,
                    DrareRioErrorHandler.ErrorKind.DEFAULT,
                    api.client,
                    true,
                    true,
                    true,
                )
                // Id 0 marks a failure that covers the whole batch rather than any single
                // response.
                listOf(Failure(genericError, null, null, 0, requestId))
            }
            // With one request the list has exactly one entry: for example, response id 1 carrying
            // an error gives a Failure for id 1, and a parsed array gives a Success for id 1.
            return results.first()
        } catch (throwable: Throwable) {
            return failByThrowable(api, request, throwable, method)
        }
    }

    /**
     * Logs the request lazily, then logs the throwable, and asks DrareRioErrorHandler to classify
     * it using a request id recovered from the throwable and the single schema; the resulting
     * Failure has no message, data or response id.
     */
    private suspend fun failByThrowable(
        api: DrareRioServiceApi,
        request: Request,
        throwable: Throwable,
        method: ApiSchema,
    ): Result<List<ApiAchievementSummary>> {
        FileLogger.logLazy("drarerio_api_service") {
            "Request: $request"
        }
        FileLogger.logMessage("drarerio_api_service", "Request failure (by Throwable) -> throwable: ", throwable)

        val genericError = DrareRioErrorHandler.handleError(
            api.gson,
            api.analytics,
            throwable.findRequestId(),
            listOf(method),
            null,
            throwable,
            DrareRioErrorHandler.ErrorKind.DEFAULT,
            api.client,
            true,
            true,
            true,
        )
        return Failure(genericError, null, null)
    }
}
