/*
 * Declares one suspending upload of a multipart file part as an avatar, wrapped in Result.
 */
package api

import app.result.Result
import okhttp3.MultipartBody
import ru.drarerio.app.data.network.models.common.ApiUploadAvatarImageResponse

interface AvatarUploadApi {
  suspend fun uploadAvatar(file: MultipartBody.Part): Result<ApiUploadAvatarImageResponse>
}
