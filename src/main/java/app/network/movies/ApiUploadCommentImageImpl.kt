/*
 * Forwards a comment image upload to the service and returns its result unchanged, with no
 * post-processing of the response.
 */
package app.network.movies

import api.CommentImageUploadApi
import app.api.DrareRioServiceApi
import app.result.Result
import okhttp3.MultipartBody
import ru.drarerio.app.data.network.models.common.ApiUploadCommentImageResponse

internal class ApiUploadCommentImageImpl(
    private val service: DrareRioServiceApi,
) : CommentImageUploadApi {
    override suspend fun uploadCommentImage(file: MultipartBody.Part): Result<ApiUploadCommentImageResponse> {
        return service.uploadCommentImage(file)
    }
}
