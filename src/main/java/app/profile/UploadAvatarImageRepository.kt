/*
 * Uploads an avatar file to the avatar API as a multipart form part and maps the reply into
 * UploadAvatarImageResponse, passing API failures on retyped.
 */
package app.profile

import api.AvatarUploadApi
import app.env.FileUploadApi
import app.ui.model.UploadAvatarImageResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.result.Failure
import app.result.Result
import app.result.Success
import java.io.File

class UploadAvatarImageRepository(private val apiUploadAvatarImageRepository: AvatarUploadApi) : FileUploadApi {
    override suspend fun uploadFile(
        file: File,
        mimeType: String
    ): Result<UploadAvatarImageResponse> {
        // If mimeType cannot be parsed, toMediaTypeOrNull yields null and the body is sent without
        // a content type.
        val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
        val filePart = MultipartBody.Part.createFormData("Filedata", file.name, requestBody)
        return when (val response = apiUploadAvatarImageRepository.uploadAvatar(filePart)) {
            is Success -> {
                val avatarImage = response.data
                // A missing hash or webPath becomes an empty string, so callers receive no nulls
                // and must treat empty values as absent.
                Success(
                    UploadAvatarImageResponse(
                        hash = avatarImage.hash.orEmpty(),
                        webPath = avatarImage.webPath.orEmpty(),
                    )
                )
            }
            is Failure -> response.retype()
        }
    }
}
