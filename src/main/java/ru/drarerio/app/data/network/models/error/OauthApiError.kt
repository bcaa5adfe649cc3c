package ru.drarerio.app.data.network.models.error

import serialization.JsonName

/**
 * Error body fields. Each is null when it is absent from the response JSON.
 */
data class OauthApiError(
    @JsonName("error")
    val error: String?,
    @JsonName("error_description")
    val errorDescription: String?,
    @JsonName("error_uri")
    val errorUri: String?
)
