/*
 * Wraps a Retrofit service for the JSON-RPC API and turns every outcome into a Result: a Success
 * with data and response id, or a Failure built by DrareRioErrorHandler. call sends one request
 * and checks, in order, connectivity, transport errors, JSON-RPC error objects and
 * deserialization. batch hands work to BatchRequestCall, and the two upload methods post multipart
 * images. Each failure path logs through FileLogger before mapping the error with the shared gson,
 * analytics and client.
 */
package app.api

import app.analytics.AnalyticsEvents
import app.analytics.FileLogger
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.fragment.unwrapResponseBody
import app.util.requestId
import app.util.findRequestId
import app.utils.NetworkUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.Type
import kotlinx.coroutines.coroutineScope
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.common.ApiUploadAvatarImageResponse
import ru.drarerio.app.data.network.models.common.ApiUploadCommentImageResponse
import ru.drarerio.app.data.network.models.error.DrareRioError

class DrareRioServiceApi constructor(
  private val type: ApiTarget,
  internal val gson: Gson,
  val client: OkHttpClient,
  internal val analytics: AnalyticsEvents,
  private val preferences: SettingsStore,
) {
  /**
   * Built once per instance from type and client. The base URL comes from the API target.
   */
  internal val service: DrareRioAuthApi = NetworkModule.createService(NetworkModule.createRetrofit(type, client))

  private fun uploadAvatarFailureMessage(request: MultipartBody.Part): String {
    return  "Upload avatar image request failure (by Throwable) -> request: $request"
  }

  private fun uploadCommentFailureMessage(request: MultipartBody.Part): String {
    return  "Upload comment image request failure (by Throwable) -> request: $request"
  }

  /**
   * Any throwable from the upload or from unwrapping the body lands in the catch. The Success id
   * is fixed at 1.
   */
  suspend fun uploadAvatarImage(file: MultipartBody.Part): Result<ApiUploadAvatarImageResponse> {
    return try {
      val response = service.uploadAvatar(file).unwrapResponseBody()
      Success(response, 1)
    } catch (throwable: Throwable) {
      // Logs twice: first the multipart part through a lazy message, then the throwable itself.
      FileLogger.logWithThrowable("drarerio_api_service") { uploadAvatarFailureMessage(file) }
      FileLogger.logMessage("drarerio_api_service","Upload avatar image request failure (by Throwable) -> throwable: ",  throwable)
      // No Response is in scope here, so any request id can only come from the throwable.
      val requestId = throwable.findRequestId()
      // The first of the trailing flags is false here, where call passes its showError argument in
      // the same position.
      val genericError = DrareRioErrorHandler.handleError(gson,
          analytics,
        requestId,
        listOf(ApiSchema.UPLOAD_AVATAR_IMAGE),
        null,
        throwable,
        DrareRioErrorHandler.ErrorKind.UPLOAD_AVATAR_IMAGE,
        client,
        false,
        true,
        true)
      Failure(genericError, null, null)
    }
  }


  /**
   * Mirrors uploadAvatarImage with the comment-image endpoint, schema and error kind.
   */
  suspend fun uploadCommentImage(file: MultipartBody.Part): Result<ApiUploadCommentImageResponse> {
    return try {
      val response = service.uploadCommentImage(file).unwrapResponseBody()
      Success(response, 1)
    } catch (throwable: Throwable) {
      FileLogger.logWithThrowable("drarerio_api_service") { uploadCommentFailureMessage(file) }
      FileLogger.logMessage("drarerio_api_service","Upload comment image request failure (by Throwable) -> throwable: ",  throwable)
      val requestId = throwable.findRequestId()
      val genericError = DrareRioErrorHandler.handleError(gson,
          analytics,
          requestId,
          listOf(ApiSchema.UPLOAD_COMMENT_IMAGE),
          null,
          throwable,
          DrareRioErrorHandler.ErrorKind.UPLOAD_COMMENT_IMAGE,
          client,
          false,
          true,
          true)
      Failure(genericError, null, null)
    }
  }

  /**
   * Sends the requests as JSON-RPC batches (ids 1..N, at most 10 per HTTP call, see
   * BatchRequestCall). Each result carries the id of its request.
   */
  suspend fun batch(requests: List<Request.Data>, allowPartial: Boolean): List<Result<JsonElement>> =
    coroutineScope { BatchRequestCall(requests, this@DrareRioServiceApi, allowPartial).invoke(this) }

  /**
   * One JSON-RPC call (id 1) whose result is read as [type]. Offline, nothing is sent and the
   * result is NO_INTERNET_CONNECTION. An error object, an HTTP error or a result that cannot be
   * read becomes a Failure through DrareRioErrorHandler. A Unit type takes any non-null result.
   */
  suspend fun <T> call(schema: ApiSchema, params: ApiParams, type: Type, showError: Boolean = true): Result<T> {
    // Checked before anything is built, so offline calls are neither logged nor passed to
    // handleError.
    if (!NetworkUtils.isNetworkAvailable()) return Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
    // The id is always 1, and the check after unwrapping requires the response to echo it.
    val request = Request(Request.Data(schema, params), 1)
    val response: Response<ApiResponse>
    try {
      val apiRequest = request.toApi()
      // Three schemas have dedicated endpoints, and every other schema goes through getAsync.
      response = when (schema) {
        ApiSchema.ANALYTICS_TRACK_USER_EVENT -> service.trackAnalyticsEvent(apiRequest)
        ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> service.getNewsCountByCdn(apiRequest)
        ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> service.getNewsCount(apiRequest)
        else -> service.getAsync(apiRequest)
      }
    } catch (throwable: Throwable) {
      // Failures here happen before any response exists (in toApi or in transport), so the request
      // id can only come from the throwable.
      FileLogger.logWithThrowable("drarerio_api_service", throwable, RequestFailureMessage(request))
      val error = DrareRioErrorHandler.handleError(gson, analytics, throwable.findRequestId(), listOf(schema), null,
        throwable, DrareRioErrorHandler.ErrorKind.DEFAULT, client, showError, true, true)
      // Returning here is what lets response be definitely assigned for the code below.
      return Failure(error, null, null)
    }
    // Read before unwrapping, so every later Success or Failure carries the header id even when
    // the body cannot be read.
    val xRequestId = response.headers().requestId
    return try {
      val apiResponse = response.unwrapResponseBody()
      // A mismatch throws IllegalStateException, which the outer catch reports as a Failure with
      // id 0.
      check(apiResponse.id == request.id) { "Request IDs and response IDs do not match" }
      val apiError = apiResponse.error
      // A JSON-RPC error object becomes a Failure that keeps the error's message and data and the
      // response id.
      if (apiError != null) {
        val error = DrareRioErrorHandler.handleError(gson, analytics, xRequestId, listOf(schema), apiError,
          null, DrareRioErrorHandler.ErrorKind.DEFAULT, client, showError, true, true)
        FileLogger.logMessage("drarerio_api_service", "Request failure -> request: $request, error: $apiError", null)
        Failure(error, apiError.message, apiError.data, apiResponse.id, xRequestId)
      } else {
        // A missing result and a JSON null are treated alike, so both fail with "Empty result".
        val json = apiResponse.result?.takeUnless { it.isJsonNull }
        // Any failure in this block, including a Gson parse error, is rethrown naming the expected
        // type. In debug builds the offending JSON is appended. The outer catch then maps it to a
        // Failure.
        val data = runCatching {
          checkNotNull(json) { "Empty result" }
          @Suppress("UNCHECKED_CAST")
          if (type == Unit::class.java) Unit as T else gson.fromJson<T>(json, type)
        }.getOrElse {
          throw IllegalStateException(
            "Deserialization failed.\nExpected type: $type\nCaused by: $it" +
              if (App.isDebug) "\nJSON:\n\n${gson.toJson(json)}" else "",
            it
          )
        }
        Success(data, apiResponse.id, xRequestId)
      }
    } catch (throwable: Throwable) {
      FileLogger.logWithThrowable("drarerio_api_service", throwable, RequestFailureMessage(request))
      val error = DrareRioErrorHandler.handleError(gson, analytics, xRequestId, listOf(schema), null,
        throwable, DrareRioErrorHandler.ErrorKind.DEFAULT, client, showError, true, true)
      // Id 0 marks that no response id was accepted, while the header id is still kept.
      Failure(error, null, null, 0, xRequestId)
    }
  }
}
