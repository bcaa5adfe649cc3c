/*
 * A WebView that reports the first time a loaded page has visible content and gives page scripts a
 * bridge for image taps and video end. Every load call resets the display flag and registers the
 * bridge once before loading, so the page can reach it. Setting a chrome client also turns
 * JavaScript on. A VideoEnabledWebChromeClient passed to setWebChromeClient is kept, so a
 * video-end message from the page can close its custom view.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import webview.VideoEnabledWebChromeClient
import app.analytics.FileLogger
import ru.drarerio.app.ui.custom.views.LollipopFixedWebView

internal class VideoEnabledWebView(context: Context, attrs: AttributeSet) : LollipopFixedWebView(context, attrs) {

    var onImageClickListener: ((imgUrl: String) -> Unit)? = null

    var onWebViewContentDisplayListener: (() -> Unit)? = null

    /**
     * Reset by every load method and set again by invalidate once the content height becomes
     * positive.
     */
    private var contentDisplayed = false

    /**
     * Guards addJavascriptInterface so the bridge is registered only once per view.
     */
    private var jsInterfaceAdded = false

    private var chromeClient: VideoEnabledWebChromeClient? = null

    fun isContentDisplayed(): Boolean = contentDisplayed

    private fun ensureJavascriptInterface() {
        if (!jsInterfaceAdded) {
            addJavascriptInterface(JavascriptBridge(), "_VideoEnabledWebView")
            jsInterfaceAdded = true
        }
    }

    override fun invalidate() {
        super.invalidate()
        // Notify once, the first time the loaded page has rendered content
        if (!contentDisplayed && contentHeight > 0) {
            contentDisplayed = true
            onWebViewContentDisplayListener?.invoke()
        }
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        contentDisplayed = false
        ensureJavascriptInterface()
        super.loadData(data, mimeType, encoding)
    }

    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        contentDisplayed = false
        ensureJavascriptInterface()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun loadUrl(url: String) {
        contentDisplayed = false
        ensureJavascriptInterface()
        super.loadUrl(url)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        contentDisplayed = false
        ensureJavascriptInterface()
        super.loadUrl(url, additionalHttpHeaders)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setWebChromeClient(client: WebChromeClient?) {
        settings.javaScriptEnabled = true
        if (client is VideoEnabledWebChromeClient) {
            chromeClient = client
        }
        super.setWebChromeClient(client)
    }

    // Exposed to page scripts under the name "_VideoEnabledWebView"
    inner class JavascriptBridge {

        @JavascriptInterface
        fun notifyVideoEnd() {
            FileLogger.instance.logDebug("video_enabled_web_view", "video end")
            // Bridge methods run on a WebView background thread, so closing the custom view is
            // posted to the main looper.
            Handler(Looper.getMainLooper()).post { chromeClient?.onHideCustomView() }
        }

        @JavascriptInterface
        fun openImage(url: String) {
            // Invoked with the URL the page passes; unlike notifyVideoEnd, it is not posted to the
            // main thread.
            onImageClickListener?.invoke(url)
        }
    }
}
