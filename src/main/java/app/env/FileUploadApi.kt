/*
 * Uploads one file with its MIME type and returns an avatar image response wrapped in Result.
 */
package app.env

import app.result.Result
import app.ui.model.UploadAvatarImageResponse
import java.io.File

interface FileUploadApi {
    suspend fun uploadFile(
        file: File,
        mimeType: String,
    ): Result<UploadAvatarImageResponse>
}
