/*
 * Helpers that read cookies from an OkHttp response and the X-Request-ID header, including from a
 * Retrofit HttpException.
 */
package app.util

import okhttp3.Cookie
import okhttp3.Headers
import okhttp3.Response
import retrofit2.HttpException

val Response.cookies: List<Cookie> get() = Cookie.parseAll(request.url, headers)

val Headers.requestId: String? get() = this["X-Request-ID"]

fun Throwable.findRequestId(): String? {
    return (this as? HttpException)?.response()?.headers()?.requestId
}
