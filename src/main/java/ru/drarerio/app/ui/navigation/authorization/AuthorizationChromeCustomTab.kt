/*
 * Runs a browser-based OAuth sign-in for one social provider through AppAuth, then hands the
 * returned code to the view model. The provider is read from the arguments in onCreate.
 * onViewCreated starts the flow only on a fresh view when no service exists yet. The flow resets
 * the service, stores a request, builds the custom tab intent, and fires the request with two
 * PendingIntents back to LauncherActivity. The result comes back through AuthResultHolder. A code
 * leads to loginByCode; an error, a failed login or a missing browser shows a message and leaves
 * the screen, except a user cancel, which only leaves.
 */
package ru.drarerio.app.ui.navigation.authorization

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.isActive
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationException.GeneralErrors
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import ru.drarerio.app.R
import auth.AuthResultHolder
import app.analytics.AnalyticsUtils
import app.analytics.FileLogger
import app.api.AuthorizationConfig
import ru.drarerio.app.ui.common.BaseFragment
import app.ui.fragment.getColorFromResource
import app.ui.fragment.getLocalRouter
import app.ui.fragment.showLongToast
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.ui.common.LocalRouterProvider
import ru.drarerio.app.ui.navigation.LauncherActivity
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.utils.NetworkUtils
import app.util.hasText
import state.Event
import authorization.AuthProvider
import authorization.AuthorizationViewModel

class AuthorizationChromeCustomTab : BaseFragment(R.layout.fragment_authorization_chrome_custom_tab),
    LocalRouterProvider {
    private val viewModel: AuthorizationViewModel by viewModel()

    /**
     * Set in onCreate from the arguments that createInstance writes; it is read later by every
     * handler that reports or logs in.
     */
    private lateinit var authorizationType: AuthProvider
    /**
     * Non-null once a flow has started, which onViewCreated uses so it does not launch a second
     * one.
     */
    private var authService: AuthorizationService? = null
    /**
     * Holds the request built for the current attempt; resetAuthService clears it before each new
     * one.
     */
    private val authRequest = AtomicReference<AuthorizationRequest>()
    private val authServiceConfig = AtomicReference<CustomTabsIntent>()
    /**
     * Replaced with a fresh latch on each prepareCustomTab so launchCustomTab waits for the
     * current attempt's intent, not a finished one.
     */
    private var authConfigLatch = CountDownLatch(1)
    override fun isNavigationBarColorEnabled(): Boolean {
        return false
    }

    override fun isStatusBarColorEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            authorizationType =
                AuthProvider.valueOf(it.getString(ARG_AUTHORIZATION_TYPE) ?: throw IllegalStateException("Invalid authorization type"))
        }
    }

    override fun isStatusBarStyleEnabled(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.errors.observe(viewLifecycleOwner) { event: Event<*> ->
            handleLoginError(event.peekContent() as GenericError?)
        }
        // A logged-in user gets neither the result observer nor a new flow.
        if (!viewModel.isLoggedIn) {
            observeAuthResult()
            // Saved state or an existing service means a flow is already running, so this view
            // only waits for its result.
            if (savedInstanceState == null && authService == null) {
                startAuthorization(authorizationType)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the AppAuth service when the fragment goes away.
        authService?.dispose()
    }

    private fun observeAuthResult() {
        AuthResultHolder.observe(viewLifecycleOwner, ::handleAuthResponse)
    }

    private fun handleAuthResponse(resultIntent: Intent) {
        // The holder is cleared before the intent is parsed.
        AuthResultHolder.clear()
        val response = AuthorizationResponse.fromIntent(resultIntent)
        val error = AuthorizationException.fromIntent(resultIntent)
        if (response?.authorizationCode.hasText()) {
            handleAuthCode(response?.authorizationCode)
        } else {
            // With no code and no error in the intent, an exception with type 0 and code -1 is
            // made so the error path still runs and exits.
            handleAuthError(error ?: AuthorizationException(0, -1, "Unknown error", null, null, null))
        }
    }

    private fun prepareCustomTab() {
        // The new latch is counted down at the end of this method.
        authConfigLatch = CountDownLatch(1)
        val authService = authService
        val authServiceConfig = if (authService != null) {
            // The builder is tied to the request URI so the browser can prepare that page; a null
            // builder leaves the stored intent null.
            authService.createCustomTabsIntentBuilder(authRequest.get().toUri())
                ?.setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(getColorFromResource(R.color.primary))
                        .build()
                )
                ?.setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                ?.setShowTitle(true)
        } else {
            null
        }
        this.authServiceConfig.set(authServiceConfig?.build())
        authConfigLatch.countDown()
    }

    private fun resetAuthService() {
        authService?.dispose()
        // A new service is made for each attempt, after the previous one is disposed.
        authService = AuthorizationConfig.createStateStore(requireContext())

        authRequest.set(null)
        authServiceConfig.set(null)
    }

    private fun startAuthorization(authType: AuthProvider) {
        resetAuthService()
        // The reset must come first, because storing the request and building the tab depend on
        // the new service.
        beginAuthorization(authType)
    }

    private fun beginAuthorization(authType: AuthProvider) {
        prepareAndLaunch(authType)
    }

    private fun prepareAndLaunch(authType: AuthProvider) {
        // The tab builder reads the stored request, so the order here is required.
        storeAuthRequest(authType)
        prepareCustomTab()
        launchCustomTab()
    }

    private fun launchCustomTab() {
        try {
            // Along the shown path, prepareCustomTab has already counted down, so this returns at
            // once.
            authConfigLatch.await()
        } catch (e: InterruptedException) {
            // An interrupt is only logged and the launch still goes ahead.
            FileLogger.logDebug("AUTH_SOCIAL", "Interrupted while waiting for auth intent")
        }
        val authIntent = Intent(requireActivity(), LauncherActivity::class.java)
        val errorIntent = Intent(requireActivity(), LauncherActivity::class.java)
        errorIntent.putExtra("appauth_pending_intent_failed", true)
        // Android 12 and later require an explicit mutability flag on a PendingIntent; mutable
        // lets result extras be added when it fires.
        val extraFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        try {
            authService?.performAuthorizationRequest(
                authRequest.get(),
                PendingIntent.getActivity(
                    requireActivity(),
                    0,
                    authIntent,
                    extraFlags
                ),
                // A separate request code keeps this PendingIntent and its extra distinct from the completion one
                PendingIntent.getActivity(
                    requireActivity(),
                    1,
                    errorIntent,
                    extraFlags
                ),
                authServiceConfig.get()
            )
        } catch (ex: ActivityNotFoundException) {
            // With no browser, a toast is shown and the screen is closed.
            showLongToast(getString(R.string.web_social_sign_in_no_browser))
            finishLogin()
        }
    }

    private fun storeAuthRequest(authType: AuthProvider) {
        authRequest.set(AuthorizationConfig.buildAuthorizationRequest(authType))
    }

    private fun handleAuthCode(authCode: String?) {
        if (!authCode.isNullOrBlank()) {
            // The code and the provider go to the view model, whose errors stream is watched in
            // onViewCreated.
            viewModel.loginByCode(authCode, authorizationType)
        } else {
            // An empty code is reported to analytics with a generic toast, and the screen stays
            // open.
            AnalyticsUtils.reportInvalidAuthCode(authorizationType, null)
            showLongToast(R.string.unknown_error)
        }
    }

    private fun handleLoginError(error: GenericError?) {
        if (error != null) {
            // A known error shows its own title and closes the screen.
            showLongToast(error.titleRes)
            finishLogin()
        } else {
            lifecycleScope.launchWhenStarted {
                val messageRes = when {
                    // With no network the message is no connection; with network and the service
                    // reachable it is an unknown error; otherwise it is no connection again.
                    !NetworkUtils.isNetworkAvailable() -> DrareRioError.NO_INTERNET_CONNECTION.titleRes
                    NetworkUtils.isDrareRioAvailable() -> DrareRioError.UNKNOWN_ERROR.titleRes
                    else -> DrareRioError.NO_INTERNET_CONNECTION.titleRes
                }
                // The toast and exit run only if the coroutine is still active after the network
                // checks.
                if (isActive) {
                    showLongToast(messageRes)
                    finishLogin()
                }
            }
        }
    }

    private fun handleAuthError(error: AuthorizationException) {
        // A user cancel shows nothing; like every other branch, it still reaches finishLogin.
        if (error == GeneralErrors.USER_CANCELED_AUTH_FLOW) {
            // nothing
        } else if (error == GeneralErrors.NETWORK_ERROR) {
            showLongToast(DrareRioError.NO_INTERNET_CONNECTION.titleRes)
        } else {
            // Errors other than cancel and network are reported, then shown with their AppAuth
            // code and type.
            AnalyticsUtils.reportAuthorizationError(authorizationType, error)
            showLongToast(
                "Unknown error.\nCode: ${error.code}\nType: ${error.type}",
            )
        }
        finishLogin()
    }

    private fun finishLogin() {
        // Closes this screen through the local router.
        navigator.exit()
    }

    override val navigator: Router
        get() = getLocalRouter()

    companion object {
        private const val ARG_AUTHORIZATION_TYPE = "ARG_AUTHORIZATION_TYPE"

        fun createInstance(type: AuthProvider): AuthorizationChromeCustomTab = AuthorizationChromeCustomTab().apply {
            val args = Bundle()
            // Stores the enum name, which onCreate turns back into the provider with valueOf.
            args.putString(ARG_AUTHORIZATION_TYPE, type.name)
            arguments = args
        }
    }
}
