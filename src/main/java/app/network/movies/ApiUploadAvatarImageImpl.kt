/*
 * Uploads an avatar through the service and, on success, rewrites the response's image field to an
 * avatar URL built from the file name at the end of the returned web path.
 */
package app.network.movies

import android.net.Uri
import api.AvatarUploadApi
import app.api.DrareRioServiceApi
import app.content.ImageCategory
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.result.Result
import app.result.Success
import okhttp3.MultipartBody
import ru.drarerio.app.data.network.models.common.ApiUploadAvatarImageResponse

internal class ApiUploadAvatarImageImpl(
    private val service: DrareRioServiceApi,
) : AvatarUploadApi {
    override suspend fun uploadAvatar(file: MultipartBody.Part): Result<ApiUploadAvatarImageResponse> {
        val response = service.uploadAvatarImage(file)

        return if (response is Success) {
            val data = response.data
            // Only the last segment is kept, e.g. abc.jpg from /a/b/abc.jpg; it is null when
            // webPath is null.
            val path = data.webPath?.let { Uri.parse(it) }?.lastPathSegment
            val imageUrl = ImageUrlBuilder.build(
                ImageCategory.AVATARS,
                ImageSize.SIZE_FIT_960_NORMAL,
                path
            )

            // webPath stays as returned, while failures are passed back untouched.
            return response.withData(
                data.copy(
                    webPath = data.webPath,
                    image = imageUrl,
                )
            )
        } else response
    }
}
