/*
 * Uploads one file with its MIME type and returns a String wrapped in Result.
 */
package app.env

import app.result.Result
import java.io.File

interface ImageUploadApi {
    suspend fun uploadFile(file: File, mimeType: String): Result<String>
}
