/*
 * Maps a failed Retrofit call to one of six OAuth error codes. getByThrowable reads the HTTP error
 * body, parses it with Gson into OauthApiError, then matches the error field against each entry's
 * code. A non-HTTP throwable, a missing body, a parse failure or an unknown code each yields null.
 */
package ru.drarerio.app.data.network.models.error

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.analytics.FileLogger
import retrofit2.HttpException

enum class OauthAsciiErrorCode(val code: String) {
    INVALID_REQUEST("invalid_request"),
    INVALID_CLIENT("invalid_client"),
    INVALID_GRANT("invalid_grant"),
    UNAUTHORIZED_CLIENT("unauthorized_client"),
    UNSUPPORTED_GRANT_TYPE("unsupported_grant_type"),
    INVALID_SCOPE("invalid_scope");

    companion object {

        private fun getByAsciiErrorCode(code: String?): OauthAsciiErrorCode? {
            // The match ignores case, so "INVALID_GRANT" also resolves; a null code matches no
            // entry.
            return entries.find { it.code.equals(code, true) }
        }

        fun getByThrowable(throwable: Throwable?, gson: Gson): OauthAsciiErrorCode? {
            // Only HttpException carries a response body to inspect.
            val httpException = (throwable as? HttpException) ?: return null

            val errorJson = httpException.response()
                ?.errorBody()
                ?.string()

            // Unparsable error bodies are logged and treated as missing
            val type = object : TypeToken<OauthApiError>() {}.type
            val apiError = try {
                gson.fromJson<OauthApiError>(errorJson, type)
            } catch (e: Throwable) {
                FileLogger.logMessage("GSON", "", e)
                null
            }

            return getByAsciiErrorCode(apiError?.error)
        }
    }
}
