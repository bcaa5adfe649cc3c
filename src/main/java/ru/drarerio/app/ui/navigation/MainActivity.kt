/*
 * Hosts the app's single fragment container and drives its root navigation through a Cicerone
 * router injected with Koin. onCreate sets the layout, configures file logging, records the
 * install date, starts a one-time Play install referrer check on a background thread, gathers
 * consent, and observes the maintenance and authorization flows. Maintenance emissions rebuild the
 * root screen stack, and authorization emissions set or clear the Sentry user. The navigator is
 * attached in onResumeFragments and removed in onPause, so router commands reach the fragment
 * manager only while the activity is resumed. Back presses go first to the current fragment and
 * only then to the router.
 */
package ru.drarerio.app.ui.navigation

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.RemoteException
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsUtils
import app.analytics.FileLogger
import app.analytics.DrareRioAnalytics
import app.analytics.ReferrerListener
import app.model.Reaction
import app.navigation.screens.Screens
import app.styles.MaintenanceState
import app.ui.base.BackPressHandler
import app.utils.KeyboardUtils
import app.utils.PreferencesHolder
import app.utils.CountryState
import app.utils.ReviewPrompter
import com.airbnb.lottie.LottieCompositionFactory
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import io.sentry.Sentry
import io.sentry.protocol.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import org.koin.android.ext.android.inject
import ru.drarerio.app.App
import ru.drarerio.app.ConsentManager
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseActivity
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.common.maintenance.MaintenanceFragment
import app.network.SettingsStore
import java.util.Calendar
import java.util.concurrent.Executors

class MainActivity : BaseActivity(), RouterProvider {

    /**
     * One background thread runs the referrer connection off the main thread; it is shut down in
     * onDestroy.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val preferences: SettingsStore by inject()

    private val advertisingClient: PreferencesHolder by inject()
    private val analytics: DrareRioAnalytics by inject()
    private val referrerListener: ReferrerListener by inject()
    private val navigatorHolder: NavigatorHolder by inject()
    /**
     * Built at construction and bound to fragment_container; it is set on the NavigatorHolder only
     * between onResumeFragments and onPause.
     */
    private val fragmentHost: AppNavigator = AppNavigator(this, R.id.fragment_container)
    private val reviewPrompter: ReviewPrompter by inject()

    /**
     * Exposed through RouterProvider so fragments can navigate the activity-level stack.
     */
    override val router: Router by inject()

    private fun startReferrerCheck() {
        // Returns before any connection is made when the referrer was already checked.
        if (preferences.isInstallReferrerChecked) return

        // The client is built on the calling thread, and only startConnection runs on the
        // executor.
        val referrerClient = InstallReferrerClient.newBuilder(this).build()

        executor.execute {
            connectReferrerClient(referrerClient)
        }
    }

    /**
     * A throw from startConnection is reported and still marks the referrer checked, the same as a referrer
     * that was delivered.
     */
    private fun connectReferrerClient(referrerClient: InstallReferrerClient) {
        try {
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    val response: ReferrerDetails
                    // Only OK goes on; unsupported, unavailable and every other code end the
                    // connection and return with the checked flag unchanged.
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // Connection established.
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            FileLogger.logDebug("google_play", "referrer client not supported")
                            referrerClient.endConnection()
                            return
                        }
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            FileLogger.logDebug("google_play", "referrer client unavailable")
                            referrerClient.endConnection()
                            return
                        }
                        else -> {
                            referrerClient.endConnection()
                            return
                        }
                    }

                    // Reading the referrer over IPC can throw RemoteException; that case is logged
                    // and leaves the checked flag unchanged.
                    try {
                        response = referrerClient.installReferrer
                    } catch (e: RemoteException) {
                        FileLogger.logMessage("google_play", throwable = e)
                        referrerClient.endConnection()
                        return
                    }

                    // The raw referrer string is forwarded as is, with no parsing here.
                    val referrerUrl = response.installReferrer

                    // The checked flag is set only after the referrer has been handed to the listener.
                    handleReferrer(referrerUrl)
                    preferences.setInstallReferrerChecked(true)

                    referrerClient.endConnection()
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // This is fine.
                }
            })
        } catch (e: Exception) {
            AnalyticsUtils.reportFailure(e)
            preferences.setInstallReferrerChecked(true)
        }
    }
    private fun initLogging() {
        // Must run before the preference dump below so the debug line goes to the configured
        // outputs.
        FileLogger.configureOutputs(App.isDebug, preferences.isFileLogsEnabled)
        FileLogger.logDebug("preferences", preferences.dumpPreferences())
    }

    private fun applyMaintenanceMode(isMaintenanceEnabled: Boolean) {
        // Runs on every maintenance emission and rebuilds the whole stack: the flow screen as
        // root. When enabled, the maintenance screen is then added over it.
        // A recreated activity that restored its screens keeps them, unless they are the maintenance screen.
        if (!isMaintenanceEnabled && supportFragmentManager.findFragmentById(R.id.fragment_container).let { it != null && it !is MaintenanceFragment }) return
        val maintenanceScreen = Screens.maintenanceScreen(analytics, null)
        val flowScreen = Screens.flowScreen()

        router.newRootScreen(flowScreen)

        if (isMaintenanceEnabled) {
            router.replaceScreen(maintenanceScreen)
        }
    }

    private fun precacheEmoji() {
        // Warms up the animation cache; failures are ignored.
        lifecycleScope.launch(Dispatchers.Default) {
            runCatching {
                for (emoji in Reaction.entries) {
                    LottieCompositionFactory.fromRawRes(this@MainActivity, emoji.lottieResId)
                }
            }
        }
    }

    private fun initNotifications() {
        ConsentManager.getInstance(applicationContext).gatherConsent(this, null)
    }

    private fun recordInstallDate() {
        val updateTime = Calendar.getInstance()
        // firstInstallTime is in milliseconds since the epoch and becomes the Calendar's time.
        updateTime.timeInMillis = packageManager.getPackageInfo("ru.drarerio.app", PackageManager.GET_PERMISSIONS).firstInstallTime

        // The write happens only when the stored value differs, so repeated launches with the same
        // install time store nothing.
        if (preferences.installTime != updateTime) preferences.setInstallTime(updateTime)

        // The in-app review time is seeded from the install date only while it is still unset.
        if (preferences.inAppReviewLastTime == null) {
            preferences.setInAppReviewLastTime(preferences.installTime)
        }
    }
    private fun handleReferrer(referrerUrl: String) {
        referrerListener.deliverReferrer(referrerUrl)
    }

    private fun bindDeepLinks() {
        advertisingClient.requestUpdate(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        // Cicerone keeps commands sent while no navigator is set and applies them once this one is
        // attached, so maintenance changes during a pause still reach the screen.
        navigatorHolder.setNavigator(fragmentHost)

        // Runs on every resume of fragments, not only on first launch.
        bindDeepLinks()
        CountryState.enable()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only the fragment on top of the main container is asked; if it is not a BackPressHandler
        // or returns false, the router exits.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

        if (fragment != null) {
            if (fragment is BackPressHandler && fragment.onBackPressed()) {
                return
            }
        }

        router.exit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_container)

        initLogging()
        recordInstallDate()

        // Runs on every creation but does nothing once the checked flag is stored.
        startReferrerCheck()
        initNotifications()

        // Both observers are bound to this activity's lifecycle, so callbacks arrive on the main
        // thread only while it is at least started, and the latest value is redelivered after a
        // restart.
        MaintenanceState.maintenanceFlow.asLiveData().observe(this) { onMaintenanceChanged(it) }
        preferences.authorizedFlow.asLiveData().observe(this) { onPremiumChanged(it) }

        precacheEmoji()
    }

    private fun onMaintenanceChanged(isMaintenanceEnabled: Boolean) {
        // The keyboard is hidden before the stack is replaced, so it does not stay over the
        // maintenance screen.
        if (isMaintenanceEnabled) KeyboardUtils.hideKeyboard(this@MainActivity)
        applyMaintenanceMode(isMaintenanceEnabled)
    }

    private fun onPremiumChanged(premiumFlag: Boolean) {
        // Premium with a null user id leaves the current Sentry user untouched; non-premium
        // always clears the id.
        if (premiumFlag) {
            preferences.userId?.let {
                // The user id is turned into a string for the Sentry User.
                Sentry.setUser(User().apply { id = "$it" })
            }

            return
        }

        Sentry.setUser(User().apply { id = null })
    }

    override fun onDestroy() {
        // shutdown accepts no further tasks but does not interrupt a connection already queued or
        // running.
        executor.shutdown()
        super.onDestroy()
    }

    override fun onPause() {
        // Removed before super.onPause so no router command is applied to the fragment manager
        // after this point.
        navigatorHolder.removeNavigator()
        // A session end is tracked on every pause, and the rate dialog event on every resume.
        analytics.analytics.trackSessionEnd()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        analytics.analytics.trackRateDialog()
    }
}
