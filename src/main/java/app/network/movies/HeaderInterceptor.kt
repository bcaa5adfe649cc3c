/*
 * Forwards each request to the chain as a rebuilt but unchanged copy, adding no headers.
 */
package app.network.movies

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.request()
        .newBuilder()
        .build()
        .let(chain::proceed)
}
