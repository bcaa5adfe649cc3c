/*
 * Runs a social OAuth sign-in inside a WebView and turns the redirect into a login. newInstance
 * stores the provider in the arguments, and onCreate reads it back before onViewCreated uses it
 * for both the authorize URL and the login call. The WebView client checks each page start for the
 * app's callback URL, takes the code from it and passes it to the view model. The view model's
 * loading state then switches between the spinner and the WebView.
 */
package ru.drarerio.app.ui.navigation.authorization

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import app.analytics.AnalyticsUtils
import app.ui.fragment.showLongToast
import app.utils.UrlFactory
import authorization.AuthProvider
import authorization.AuthorizationViewModel
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.ServerIsDownError
import ru.drarerio.app.databinding.FragmentSocialAuthorizationBinding

class SocialLoginFragment: Fragment(R.layout.fragment_social_authorization) {

    private lateinit var authorizationType: AuthProvider
    private val binding by viewBinding(FragmentSocialAuthorizationBinding::bind)
    private val viewModel: AuthorizationViewModel by viewModel()

    companion object {
        // The provider is stored by enum name under the same key onCreate reads, so it survives
        // the fragment being recreated from its arguments.
        fun newInstance(socialType: AuthProvider): SocialLoginFragment =
            SocialLoginFragment().apply {
                arguments = Bundle().apply {
                    putString("ru.drarerio.app.ui.navigation.authorization.authorizationType", socialType.name)
                }
            }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                // Callbacks can still arrive after the fragment is detached, and the binding and
                // the toast both need an attached fragment.
                if (isAdded) {
                    binding.progressBar.isVisible = true
                    // Each navigation hides the page until onPageFinished shows it again.
                    binding.webView.isVisible = false

                    // The OAuth redirect carries the authorization code used for the login
                    if (url.isAuthCallbackUrl()) {
                        val code = url.parseCodeFromUrl()

                        if (code.isNullOrBlank()) {
                            AnalyticsUtils.reportInvalidAuthCode(authorizationType, url)

                            showLongToast(R.string.unknown_error)
                        } else {
                            viewModel.loginByCode(code, authorizationType)
                        }
                    } else {
                        super.onPageStarted(view, url, favicon)
                    }
                } else {
                    super.onPageStarted(view, url, favicon)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if (isAdded) {
                    binding.progressBar.isVisible = false
                    binding.webView.isVisible = true
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)

                when(errorResponse?.statusCode) {
                    // For this code, only a main-frame failure stops loading and closes the parent
                    // dialog, so failed subresources are ignored. The two server-down codes show a
                    // toast for any request.
                    DrareRioError.UNKNOWN_ERROR.code -> if (request?.isForMainFrame == true)
                        with(view) {
                            this?.stopLoading()
                            showLongToast(DrareRioError.UNKNOWN_ERROR.titleRes)
                            (parentFragment as? AuthorizationDialogFragment)?.onBackPressed()
                        }
                    ServerIsDownError.SERVICE_UNAVAILABLE.code ->
                        showLongToast(ServerIsDownError.SERVICE_UNAVAILABLE.titleRes)
                    ServerIsDownError.BAD_GATEWAY.code ->
                        showLongToast(ServerIsDownError.BAD_GATEWAY.titleRes)
                }
            }
        }
        // The redirect_uri here must match the scheme, host and path checked by isAuthCallbackUrl,
        // or the callback is never recognised. The social parameter selects the provider through
        // its apiValue.
        binding.webView.loadUrl(
            "${UrlFactory.buildUrlForTarget(UrlFactory.Target.OAUTH).newBuilder().addPathSegments("oauth/authorize").build()}?client_id=YOUR_CLIENT_ID&redirect_uri=drarerio://oauth-callback/drarerio&response_type=code&social=${authorizationType.apiValue}"
        )

        // While login runs, the WebView is made invisible rather than gone, which keeps its
        // layout. This state can override the visibility set by onPageStarted and onPageFinished.
        viewModel.loadingState.asLiveData().observe( viewLifecycleOwner, {
            if (it) {
                binding.progressBar.isVisible = true
                binding.webView.isInvisible = true
            } else {
                binding.progressBar.isVisible = false
                binding.webView.isVisible = true
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing value throws IllegalStateException, and a name that is not an AuthProvider
            // constant makes valueOf throw IllegalArgumentException.
            authorizationType = AuthProvider.valueOf(it.getString("ru.drarerio.app.ui.navigation.authorization.authorizationType")
                ?: throw IllegalStateException("Invalid authorization type"))
        }
    }

    /**
     * Returns null when the URL has no code parameter.
     */
    private fun String.parseCodeFromUrl(): String? =
        Uri.parse(this)?.getQueryParameter("code")


    private fun String.isAuthCallbackUrl(): Boolean =
        Uri.parse(this)?.run {
            scheme.equals("drarerio", true) &&
                    host.equals("oauth-callback", true) &&
                    path.equals("/drarerio", true)
        } ?: false
}
