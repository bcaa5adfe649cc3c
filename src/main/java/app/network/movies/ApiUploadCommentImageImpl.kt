package app.network.movies

import api.CommentImageUploadApi
import app.api.DrareRioServiceApi
import app.result.Result
import ob.y_2
import ru.drarerio.app.data.network.models.common.ApiUploadCommentImageResponse

internal class ApiUploadCommentImageImpl(
    private val service: DrareRioServiceApi,
) : CommentImageUploadApi {
    override suspend fun uploadImage(file: y_2.c_2): Result<ApiUploadCommentImageResponse> {
        // The service result is returned as is. Unlike avatar upload, no image URL is rebuilt.
        return service.uploadCommentImage(file)
    }
}
