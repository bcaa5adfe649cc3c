package ru.drarerio.app.utils.logging

import app.api.ApiSchema
import ru.drarerio.app.data.network.models.error.ApiError
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.GenericServerError

/**
 * A failed backend call as reported to Sentry by DrareRioErrorHandler: the error the app shows
 * and what the server answered (HTTP status, JSON-RPC error, methods, X-Request-ID).
 */
class ServerErrorException private constructor(
    private val clientError: GenericError,
    private val httpCode: Int?,
    private val httpMessage: String?,
    private val apiError: ApiError?,
    private val methods: List<ApiSchema>?,
    private val requestId: String?,
    cause: Throwable?,
) : Exception(clientError.codeWithMessage, cause) {

    fun clientError(): GenericError = clientError

    fun httpCode(): Int? = httpCode

    fun httpMessage(): String? = httpMessage

    fun apiError(): ApiError? = apiError

    fun methods(): List<ApiSchema>? = methods

    fun requestId(): String? = requestId

    companion object {
        /**
         * Null when the server played no part: no HTTP status, no JSON-RPC error and no
         * server-down error.
         */
        fun create(
            clientError: GenericError,
            httpCode: Int?,
            httpMessage: String?,
            apiError: ApiError?,
            methods: List<ApiSchema>?,
            requestId: String?,
            cause: Throwable?,
        ): ServerErrorException? {
            if (httpCode == null && apiError == null && clientError !is GenericServerError) return null
            return ServerErrorException(clientError, httpCode, httpMessage, apiError, methods, requestId, cause)
        }
    }
}
