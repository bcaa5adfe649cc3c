/*
 * Declares one suspending upload of a multipart file part as a comment image, wrapped in Result.
 */
package api

import app.result.Result
import okhttp3.MultipartBody
import ru.drarerio.app.data.network.models.common.ApiUploadCommentImageResponse

interface CommentImageUploadApi {
  suspend fun uploadCommentImage(file: MultipartBody.Part): Result<ApiUploadCommentImageResponse>
}
