/*
 * Lists server and connection failures as singleton GenericServerError values. Each pairs a
 * numeric code with an English message and a string resource for the title. The 5xx codes are HTTP
 * status codes, while the 99x codes lie outside the HTTP status range. getByCodeOrNull finds a
 * singleton by its code, and UNKNOWN_SERVER_ERROR_WITH_CODE carries any other code with a
 * caller-supplied message.
 */
package ru.drarerio.app.data.network.models.error

import ru.drarerio.app.R

/**
 * Every singleton below passes its own titleRes, so none of them uses this technical-works
 * default.
 */
sealed class ServerIsDownError(
    override val code: Int,
    override val message: String,
    override val titleRes: Int = R.string.error_technical_works
) : GenericServerError {

    data object WEB_SERVER_RETURNED_AN_UNKNOWN_ERROR : ServerIsDownError(
        code = 520,
        message = "Web Server Returned an Unknown Error",
        titleRes = R.string.error_slow_internet
    )

    data object WEB_SERVER_IS_DOWN : ServerIsDownError(
        code = 521,
        message = "Web Server Is Down",
        titleRes = R.string.error_slow_internet
    )

    data object CONNECTION_TIMED_OUT : ServerIsDownError(
        code = 522,
        message = "Connection Timed Out",
        titleRes = R.string.error_slow_internet
    )

    data object ORIGIN_IS_UNREACHABLE : ServerIsDownError(
        code = 523,
        message = "Origin Is Unreachable",
        titleRes = R.string.error_slow_internet
    )

    data object A_TIMEOUT_OCCURED : ServerIsDownError(
        code = 524,
        message = "A Timeout Occurred",
        titleRes = R.string.error_slow_internet
    )

    /**
     * Code 525 gets a dedicated handshake title, while 526 shares the slow-internet title.
     */
    data object SSL_HANDSHAKE_FAILED : ServerIsDownError(
        code = 525,
        message = "SSL Handshake Failed",
        titleRes = R.string.error_ssl_handshake
    )

    data object INVALID_SSL_CERTIFICATE : ServerIsDownError(
        code = 526,
        message = "Invalid SSL Certificate",
        titleRes = R.string.error_slow_internet
    )

    data object RAILGUN_ERROR : ServerIsDownError(
        code = 527,
        message = "Railgun Error",
        titleRes = R.string.error_slow_internet
    )

    data object UNKNOWN_ERROR_530 : ServerIsDownError(
        code = 530,
        message = "Unknown Server Error",
        titleRes = R.string.error_slow_internet
    )

    data object BAD_GATEWAY : ServerIsDownError(
        code = 502,
        message = "Bad Gateway",
        titleRes = R.string.error_bad_gateway
    )

    data object SERVICE_UNAVAILABLE : ServerIsDownError(
        code = 503,
        message = "Service Unavailable",
        titleRes = R.string.error_service_unavailable
    )

    data object CONNECTION_TIMEOUT : ServerIsDownError(
        code = 996,
        message = "Connection Timeout",
        titleRes = R.string.error_timeout
    )

    data object SSL_ERROR : ServerIsDownError(
        code = 994,
        message = "SSL Error",
        titleRes = R.string.error_ssl
    )

    data object UNKNOWN_HOST_ERROR : ServerIsDownError(
        code = 998,
        message = "Unknown Host Error",
        titleRes = R.string.error_slow_internet
    )

    data object UNKNOWN_SERVER_ERROR : ServerIsDownError(
        code = 995,
        message = "Unknown Server error",
        titleRes = R.string.error_slow_internet
    )

    data object CONNECTION_ERROR : ServerIsDownError(
        code = 997,
        message = "Connection refused or closed",
        titleRes = R.string.error_slow_internet
    )

    /**
     * This class is not a ServerIsDownError subclass because it implements GenericServerError
     * directly. getByCodeOrNull therefore never returns it, and it must be built with an explicit
     * code.
     */
    data class UNKNOWN_SERVER_ERROR_WITH_CODE(
        override val code: Int,
        private val errorMessage: String
    ) : GenericServerError {
        // A blank or whitespace-only message falls back to the default text, so an errorMessage of
        // " " gives "Unknown Server Error".
        override val message: String = errorMessage.takeUnless { it.isBlank() }
            ?: "Unknown Server Error"

        override val titleRes: Int = R.string.error_slow_internet
    }

    companion object {
        /**
         * The lookup returns the first entry whose code is equal, so 503 yields
         * SERVICE_UNAVAILABLE and 500 yields null. The singleton codes here are all distinct, so
         * the search order does not change the result.
         */
        fun getByCodeOrNull(code: Int): ServerIsDownError? = ServerIsDownError.values.firstOrNull {
            it.code == code
        }
    }
}
