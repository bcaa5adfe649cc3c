package api

import result.Result
import ru.drarerio.app.data.network.models.common.ApiUploadAvatarImageResponse

/**
 * Uploads the given file and reports the outcome through Result.
 */
interface AvatarUploadApi {
  suspend fun uploadAvatar(file: ob.y_2.c_2): Result<ApiUploadAvatarImageResponse>
}
