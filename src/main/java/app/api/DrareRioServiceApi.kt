package app.api

import app.analytics.AnalyticsEvents
import app.analytics.FileLogger
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.fragment.unwrap
import app.util.findRequestId
import com.google.gson.Gson
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import ru.drarerio.app.data.network.models.common.ApiUploadAvatarImageResponse
import ru.drarerio.app.data.network.models.common.ApiUploadCommentImageResponse

class DrareRioServiceApi constructor(
  private val type: ApiTarget,
  internal val gson: Gson,
  val client: OkHttpClient,
  internal val analytics: AnalyticsEvents,
  private val preferences: SettingsStore,
) {
  internal val service: DrareRioAuthApi = NetworkModule.createService(NetworkModule.createRetrofit(type, client))

  private fun uploadAvatarFailureMessage(request: MultipartBody.Part): String {
    return  "Upload avatar image request failure (by Throwable) -> request: $request"
  }

  private fun uploadCommentFailureMessage(request: MultipartBody.Part): String {
    return  "Upload comment image request failure (by Throwable) -> request: $request"
  }

  /**
   * Never throws: any Throwable from the call or from unwrap() is logged and turned into a Failure
   * carrying the handler's generic error.
   */
  suspend fun uploadAvatarImage(file: MultipartBody.Part): Result<ApiUploadAvatarImageResponse> {
    return try {
      val response = service.uploadAvatar(file).unwrap()
      Success(response, 1)
    } catch (throwable: Throwable) {
      // The message is passed as a lambda, so the request text is only built if the logger invokes
      // it.
      FileLogger.instance.logWithThrowable("drarerio_api_service") { uploadAvatarFailureMessage(file) }
      FileLogger.instance.logMessage("drarerio_api_service","Upload avatar image request failure (by Throwable) -> throwable: ",  throwable)
      // The request id is read from the throwable so the error handler can tie the failure to the
      // server-side request.
      val requestId = throwable.findRequestId()
      val genericError = DrareRioErrorHandler.instance.handleError(gson,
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
   * Same contract as uploadAvatarImage, but it reports under the comment-image schema and error
   * kind.
   */
  suspend fun uploadCommentImage(file: MultipartBody.Part): Result<ApiUploadCommentImageResponse> {
    return try {
      val response = service.uploadCommentImage(file).unwrap()
      Success(response, 1)
    } catch (throwable: Throwable) {
      FileLogger.instance.logWithThrowable("drarerio_api_service") { uploadCommentFailureMessage(file) }
      FileLogger.instance.logMessage("drarerio_api_service","Upload comment image request failure (by Throwable) -> throwable: ",  throwable)
      val requestId = throwable.findRequestId()
      val genericError = DrareRioErrorHandler.instance.handleError(gson,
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
}
