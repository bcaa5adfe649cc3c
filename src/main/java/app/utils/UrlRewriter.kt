package app.utils

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Last step of every URL the app builds (UrlFactory, ImageUrlBuilder). When the Java system
 * property [SERVER_PROPERTY] holds a base URL such as http://127.0.0.1:8080, scheme, host and port
 * of every URL are replaced by it, so API, auth, uploads, probes, analytics and images all go to
 * that server (the local backend replacement in stubs/server). Without it the hosts stand.
 */
object UrlRewriter {
    const val SERVER_PROPERTY = "drarerio.server"

    private fun server(): HttpUrl? = System.getProperty(SERVER_PROPERTY)?.trim()?.toHttpUrlOrNull()

    fun rewriteUrl(url: HttpUrl): HttpUrl {
        val rewritten = ApiUrls.rewriteUrl(url)
        val server = server() ?: return rewritten
        return rewritten.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
    }

    /** The same for a URL given as text; text that is no http(s) URL is returned unchanged. */
    fun rewriteUrl(url: String): String = url.toHttpUrlOrNull()?.let { rewriteUrl(it).toString() } ?: url
}
