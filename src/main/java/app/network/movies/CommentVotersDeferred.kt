package app.network.movies

import app.analytics.FileLogger
import app.api.ApiSchema
import app.api.BatchRequestFailureMessage
import app.api.DrareRioErrorHandler
import app.api.DrareRioServiceApi
import app.api.RequestFailureMessage
import app.api.RequestFailureWithRequestsMessage
import app.api.ResponseIdComparator
import app.result.Failure
import app.result.Result
import app.result.Success
import app.util.findRequestId
import app.utils.NetworkUtils
import com.google.gson.reflect.TypeToken
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.ApiCommentRatingData
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.ui.fragment.unwrapResponseBody
import app.util.requestId

/**
 * Fetches rating data for one comment. It builds a single request from the header schema and the
 * comment id, sends it, and turns every outcome except coroutine cancellation into a Success or a
 * Failure Result.
 */
class CommentVotersDeferred(
        private val repository: ApiCommentRepositoryImpl,
        private val header: ApiSchema,
        private val commentId: Int
) {
	suspend operator fun invoke(): Result<ApiCommentRatingData> {
		val schema = header
		val service: DrareRioServiceApi = repository.getServiceApi()
		val apiParams = ApiParams(commentId = commentId)
		// The network check runs before any request is built, so an offline device gets
		// NO_INTERNET_CONNECTION with no request id and nothing is logged.
		if (!NetworkUtils.isNetworkAvailable()) {
			return Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
		}
		val request = Request(Request.Data(header, apiParams))
		val requests = listOf(request)
		// The list always holds one request, so isBatch is false and requestInfo is empty; log
		// lines then read "Request failure -> ...".
		val isBatch = requests.size > 1
		val requestInfo = if (isBatch) " [Batch]" else ""
		// Lookup by id lets each response find the request it answers; if two requests shared an
		// id, associateBy would keep the last one.
		val requestsById: Map<Int, Request> = requests.associateBy { it.id }
		val resultsById: MutableMap<Int, Result<ApiCommentRatingData>> = mutableMapOf()
		var hasErrors = false
		val gson = service.gson
		val errorHandler = DrareRioErrorHandler
		val client = service.client
		val analytics = service.analytics
		try {
			val apiRequest = request.toApi()
			val serviceApi = service.service
			// Three schemas go to dedicated endpoints; every other schema goes through the generic
			// getAsync call.
			val response: Response<ApiResponse>? = when (schema) {
				ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT        -> serviceApi.getNewsCount(apiRequest)
				ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> serviceApi.getNewsCountByCdn(apiRequest)
				ApiSchema.ANALYTICS_TRACK_USER_EVENT            -> serviceApi.trackAnalyticsEvent(apiRequest)
				else                                            -> serviceApi.getAsync(apiRequest)
			}
			// A null response fails require with IllegalArgumentException, which bypasses the
			// inner catch and reaches the outer one.
			require(response != null)

			val results: List<Result<ApiCommentRatingData>> = try {
				// The single response is handled as a one-element batch
				val httpResponse: Response<List<ApiResponse>> = if (!response.isSuccessful) {
					// A non-successful status is rewrapped as a list-typed error response so both
					// outcomes pass through the same unwrapping; a null error body makes !! throw,
					// and the catch below turns that into a Failure.
					Response.error(response.errorBody()!!, response.raw())
				} else {
					Response.success(listOf(response.unwrapResponseBody()), response.raw())
				}
				val bodyResult: List<ApiResponse> = httpResponse.unwrapResponseBody()
						.sortedWith(ResponseIdComparator())
				// The count and id checks guard the lookup by id. For example, request id 5
				// against response id 7 compares [7] with [5], and the thrown exception becomes a
				// Failure in the catch below.
				if (bodyResult.size != requests.size) {
					throw IllegalStateException("Number of responses is not equal to number of requests")
				}
				val resultIds = bodyResult.map { it.id }
				val requestIds = requests.map { it.id }
				if (resultIds.sorted() != requestIds.sorted()) {
					throw IllegalStateException("Request IDs and response IDs do not match")
				}
				// One request id from the response headers tags every Success and Failure built in
				// this loop.
				val requestId = httpResponse.headers().requestId
				for (apiResponse in bodyResult) {
					val responseRequest = requestsById[apiResponse.id]
					val responseSchema = responseRequest?.data?.schema
					// A server-reported error does not throw; it becomes a Failure keyed by the
					// response id, carrying the server message and data.
					if (apiResponse.error != null) {
						hasErrors = true
						val error = errorHandler.handleError(
								gson = gson,
								appMetrica = analytics,
								requestId = requestId,
								schemas = responseSchema?.let { listOf(it) },
								apiError = apiResponse.error,
								throwable = null,
								DrareRioErrorHandler.ErrorKind.DEFAULT,
								client = client,
								isError = true,
								showLogs = true,
								logs = true
						)
						resultsById[apiResponse.id] = Failure(
								error,
								apiResponse.error.message,
								apiResponse.error.data,
								apiResponse.id,
								requestId
						)
					} else {
						val json = apiResponse.result
						val parsed = runCatching {
							// A missing or JSON-null result is thrown inside runCatching, so it
							// takes the same path as a Gson parse error.
							if (json == null || json.isJsonNull) {
								throw NullPointerException("null cannot be cast to non-null type ru.drarerio.app.data.network.models.ApiCommentRatingData")
							}
							gson.fromJson<ApiCommentRatingData>(json, object : TypeToken<ApiCommentRatingData>() {}.type)
						}
						val exception = parsed.exceptionOrNull()
						if (exception != null) {
							val expectedType = ApiCommentRatingData::class.qualifiedName
							// Raw JSON is appended only in debug builds. The rethrown exception
							// leaves the loop and is converted into a single Failure below.
							val jsonText = if (App.isDebug) "\nJSON:\n\n" + gson.toJson(json) else ""
							throw IllegalStateException(
									"Deserialization failed.\nExpected type: $expectedType\nCaused by: $exception$jsonText",
									exception
							)
						}
						resultsById[apiResponse.id] = Success(
								data = parsed.getOrThrow(),
								id = apiResponse.id,
								requestId = requestId
						)
					}
				}
				// Logging runs once after the loop and covers all results, not each failed
				// response separately.
				if (hasErrors) {
					val errorResults = resultsById.filterValues { it is Failure<*> }
					FileLogger.logWithThrowable("drarerio_api_service", null, BatchRequestFailureMessage(requests, requestInfo, resultsById))
					FileLogger.logMessage("drarerio_api_service", "Request failure$requestInfo -> error: $errorResults", null)
				}
				resultsById.values.toList()
			} catch (throwable: Throwable) {
				FileLogger.logWithThrowable("drarerio_api_service", throwable, RequestFailureWithRequestsMessage(requestInfo, requests))
				FileLogger.logMessage("drarerio_api_service", "Request failure$requestInfo (by Throwable) -> throwable: $throwable", null)
				val requestId = response?.headers()?.requestId
				val error = errorHandler.handleError(
						gson = gson,
						appMetrica = analytics,
						requestId = requestId,
						schemas = requests.map { it.data.schema },
						apiError = null,
						throwable = throwable,
						DrareRioErrorHandler.ErrorKind.DEFAULT,
						client = client,
						isError = true,
						showLogs = true,
						logs = true
				)
				// The fallback carries id 0 rather than a response id, along with the header
				// request id if one is present.
				listOf(Failure(error, null, null, 0, requestId))
			}
			// single() needs exactly one result; the count check and the one-element fallback keep
			// that true for this one request.
			return results.single()
		} catch (throwable: Throwable) {
			// Cancellation is rethrown so coroutine cancellation propagates instead of becoming a
			// Failure.
			if (throwable is CancellationException) throw throwable
			FileLogger.logWithThrowable("drarerio_api_service", null, RequestFailureMessage(request))
			FileLogger.logMessage("drarerio_api_service", "Request failure (by Throwable) -> throwable: ", throwable)
			// The request id is recovered from the throwable itself, because no response may have
			// arrived.
			val requestId = findRequestId(throwable)
			// This Failure holds only the handled error, with no message, data or ids, and names
			// the header schema.
			return Failure(errorHandler.handleError(
					gson = gson,
					appMetrica = analytics,
					requestId = requestId,
					schemas = listOf(schema),
					apiError = null,
					throwable = throwable,
					DrareRioErrorHandler.ErrorKind.DEFAULT,
					client = client,
					isError = true,
					showLogs = true,
					logs = true
			), null, null)
		}
	}
}
