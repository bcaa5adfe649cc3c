/*
 * Result fields of a comment image upload, each nullable and possibly absent.
 */
package ru.drarerio.app.data.network.models.common

data class ApiUploadCommentImageResponse(
    val error: String?,
    val errorText: String?,
    val hash: String?,
    val webPath: String?,
)
