package api

import result.Result
import ru.drarerio.app.data.network.models.common.ApiUploadCommentImageResponse

/**
 * Uploads the given file and reports the outcome through Result.
 */
interface CommentImageUploadApi {
  suspend fun uploadCommentImage(file: ob.y_2.c_2): Result<ApiUploadCommentImageResponse>
}
