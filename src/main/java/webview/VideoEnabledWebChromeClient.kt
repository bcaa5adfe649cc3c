package webview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import androidx.core.view.isVisible

/**
 * Lets a web page show its video fullscreen: the page's custom view is put into [videoLayout],
 * which is shown while [nonVideoLayout] and [toolbar] are hidden, until the page or the user leaves
 * fullscreen. The activity hosting the page is kept for the caller's use.
 */
class VideoEnabledWebChromeClient(
    private val nonVideoLayout: View,
    private val videoLayout: ViewGroup,
    private val toolbar: View?,
    @Suppress("unused") private val activity: Activity?,
) : WebChromeClient() {

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    val isCustomViewShowing: Boolean
        get() = customView != null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second fullscreen request while one is shown is refused, as WebView expects.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        videoLayout.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        videoLayout.isVisible = true
        nonVideoLayout.isVisible = false
        toolbar?.isVisible = false
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        videoLayout.removeView(view)
        videoLayout.isVisible = false
        nonVideoLayout.isVisible = true
        toolbar?.isVisible = true
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

}
