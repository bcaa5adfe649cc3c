/*
 * Uploads a comment image as a multipart part and returns only the image hash from the reply. A
 * successful HTTP reply can still become a Failure, because the reply body itself may report an
 * error or lack a hash. Transport failures are passed on retyped.
 */
package app.profile

import api.CommentImageUploadApi
import app.env.ImageUploadApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.result.Failure
import app.result.Result
import app.result.Success
import java.io.File
import ru.drarerio.app.data.network.models.error.GeneratedError

class UploadCommentImageRepository(private val apiUploadCommentImage: CommentImageUploadApi) : ImageUploadApi {
    override suspend fun uploadFile(
        file: File,
        mimeType: String
    ): Result<String> {
        val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
        // The part is named "Filedata" and carries the local file name as its file name.
        val filePart = MultipartBody.Part.createFormData("Filedata", file.name, requestBody)

        return when (val response = apiUploadCommentImage.uploadCommentImage(filePart)) {
            is Success -> {
                val image = response.data
                // Both checks must pass: for example, errorText null with hash "" still fails.
                if (image.errorText == null && !image.hash.isNullOrEmpty()) {
                    Success(image.hash)
                } else {
                    // The code is always -1, and the message falls back to "Unknown error" when
                    // only the hash is missing.
                    Failure(
                        GeneratedError(
                            code = -1,
                            message = image.errorText ?: "Unknown error",
                            // string resource id of the error message
                            2131952964
                        )
                    )
                }
            }
            is Failure -> response.retype()
        }
    }

}
