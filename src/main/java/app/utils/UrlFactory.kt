/*
 * Builds HTTPS base and page URLs whose host depends on the target and on the connection type, CDN
 * or direct. Settings come lazily from the service locator. They supply the app language for CDN
 * web hosts and the stored connection type for the overloads that take none. Every host URL passes
 * through UrlRewriter.rewriteUrl. Page URLs add path segments to that rewritten web URL.
 */
package app.utils

import app.di.ServiceLocator
import app.model.ContentLanguage2
import app.network.SettingsStore
import app.styles.ConnectionType
import okhttp3.HttpUrl

object UrlFactory {
    private val preferencesLazy = ServiceLocator.injectLazy<SettingsStore>(SettingsStore::class.java)

    private val preferences: SettingsStore
        get() = preferencesLazy.value

    fun buildUrl(type: ConnectionType, target: Target): HttpUrl {
        val urlBuilder = HttpUrl.Builder().scheme("https")
        val urlHost = when (target) {
            Target.API -> when (type) {
                ConnectionType.CDN -> "api.tracker.example"
                ConnectionType.DIRECT -> "tracker.example"
            }
            Target.AUTH, Target.OAUTH, Target.WEB -> {
                when (type) {
                    // With the CDN, Ukrainian picks the ua host, while English and Russian share
                    // the en host. Direct connections ignore the language.
                    ConnectionType.CDN -> when (preferences.appLanguage) {
                        ContentLanguage2.UKRAINIAN -> "ua.tracker.example"
                        ContentLanguage2.ENGLISH, ContentLanguage2.RUSSIAN -> "en.tracker.example"
                    }
                    ConnectionType.DIRECT -> "tracker.example"
                }
            }
            Target.MEDIA_IMAGE, Target.SHARED_IMAGE -> {
                when (type) {
                    ConnectionType.CDN -> "en.tracker.example"
                    ConnectionType.DIRECT -> "tracker.example"
                }
            }
        }
        return UrlRewriter.rewriteUrl(urlBuilder.host(urlHost).build())
    }

    /**
     * The connection type comes from the value stored in preferences and read through
     * internalConnectionType.
     */
    fun buildUrlForTarget(target: Target): HttpUrl = buildUrl(type = preferences.internalConnectionType, target = target)

    fun buildScreenUrl(screen: Screen, contentId: Int, contentAlias: String?): HttpUrl {
        return buildScreenUrlForType(type = preferences.internalConnectionType, screen = screen, contentId = contentId, contentAlias = contentAlias)
    }

    fun buildScreenUrlForType(type: ConnectionType, screen: Screen, contentId: Int, contentAlias: String?): HttpUrl {
        // Paths start from the WEB host, so the language-dependent CDN host applies here too. For
        // example, SHOW with id 42 gives /view/42 on that host.
        val urlBuilder = buildUrl(type = type, target = Target.WEB).newBuilder()
        when (screen) {
            Screen.MOVIE -> urlBuilder.addPathSegment("movie").addPathSegment(contentId.toString())
            Screen.SHOW -> urlBuilder.addPathSegment("view").addPathSegment(contentId.toString())
            Screen.EPISODE -> urlBuilder.addPathSegment("view").addPathSegment("episode").addPathSegment(contentId.toString())
            Screen.NEWS -> {
                urlBuilder.addPathSegment("news")
                urlBuilder.addPathSegment(contentId.toString())
                // The alias is added as its own segment only when it is not blank. For example,
                // news 7 with alias "x" becomes /news/7/x.
                if (!contentAlias.isNullOrBlank()) {
                    urlBuilder.addPathSegment(contentAlias)
                }
                urlBuilder
            }
        }
        return urlBuilder.build()
    }

    enum class Target {
        API,
        AUTH,
        OAUTH,
        WEB,
        MEDIA_IMAGE,
        SHARED_IMAGE,
    }

    enum class Screen {
        MOVIE,
        EPISODE,
        NEWS,
        SHOW,
    }
}
