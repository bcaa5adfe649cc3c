/*
 * Gson model of an OAuth error response body, mapping its snake_case JSON keys to three nullable
 * strings.
 */
package ru.drarerio.app.data.network.models.error

import com.google.gson.annotations.SerializedName

data class OauthApiError(
    @SerializedName("error")
    val error: String?,
    @SerializedName("error_description")
    val errorDescription: String?,
    @SerializedName("error_uri")
    val errorUri: String?
)
