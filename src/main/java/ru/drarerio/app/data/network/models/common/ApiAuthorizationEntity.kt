/*
 * Plain data holder for an authorization token response, every field nullable.
 */
package ru.drarerio.app.data.network.models.common

data class ApiAuthorizationEntity(
    val access_token: String?,
    val expires_in: Long?,
    val token_type: String?,
    val scope: String?,
    val refresh_token: String?,
)
