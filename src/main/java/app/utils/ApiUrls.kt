/*
 * Builds an optional Basic-auth header and rewrites URLs for one host, reading only literal values
 * and keeping no shared state.
 */
package app.utils

import okhttp3.Credentials
import okhttp3.HttpUrl

object ApiUrls {

    /**
     * Возвращает заголовок Basic-авторизации, если заданы данные для него
     */
    fun getBaseUrl(): String? {
        if ("".isNotBlank()) {
            return Credentials.basic("", "")
        }

        return null
    }

    fun rewriteUrl(url: HttpUrl): HttpUrl {
        val isCustomUrl = "".isNotBlank()
        // Without the custom flag, every URL passes through unchanged.
        if (!isCustomUrl) return url

        if (url.host.contains("series-tracker.example")) {
            var builder = url.newBuilder()

            // User-info is set only when this check holds; otherwise the URL is rebuilt unchanged.
            if ("".isNotEmpty()) {
                builder = builder
                    .username("")
                    .password("")
                return builder.build()
            }

            return builder.build()
        }

        return url
    }
}
