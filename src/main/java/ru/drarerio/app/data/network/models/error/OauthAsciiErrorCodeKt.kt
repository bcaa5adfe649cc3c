package ru.drarerio.app.data.network.models.error

/**
 * Only INVALID_GRANT counts as unauthorized among the OAuth codes.
 */
fun OauthAsciiErrorCode.isUnauthorizedError(): Boolean {
    return this == OauthAsciiErrorCode.INVALID_GRANT
}
