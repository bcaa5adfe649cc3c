/*
 * Carries nullable hash, webPath and image strings, of which only image has a null default.
 */
package ru.drarerio.app.data.network.models.common

data class ApiUploadAvatarImageResponse(
    val hash: String?,
    val webPath: String?,
    val image: String? = null,
)
