/*
 * Returns a successful Retrofit response's body; a null body is logged and rethrown, and a failed
 * response throws HttpException.
 */
package app.ui.fragment

import app.analytics.FileLogger
import retrofit2.HttpException
import retrofit2.Response

fun <T : Any> Response<T>.unwrapResponseBody(): T = if (isSuccessful) {
    runCatching {
        body()!!
    }.getOrElse {
        FileLogger.logMessage("gson", null, it)
        throw it
    }
} else {
    throw HttpException(this)
}
