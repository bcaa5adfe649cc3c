/*
 * Hosts the app's navigation and decides where each launch goes. onCreate logs diagnostics, sets
 * up the screen, records the install date, starts a one-time install-referrer lookup on a
 * background thread and tracks the start. It then either passes an external launch to
 * IntentHandler and finishes, or on a fresh creation opens the start screen. routeLaunch picks a
 * destination from the push type, a VIEW deeplink or the main-screen fallback. Dependencies come
 * lazily from Koin, and preferencesStore keeps the referrer flag and dates between launches.
 */
package ru.drarerio.app

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import com.google.android.gms.common.e_2
import f.a.b.a.a
import f.a.b.a.c
import f.a.b.a.d
import f.b.a.a.i_2
import f.b.a.a.l
import java.util.Calendar
import java.util.concurrent.Executors
import org.koin.android.ext.android.get
import ru.drarerio.app.data.intent.IntentHandler
import ru.drarerio.app.navigation.Screens
import ru.drarerio.app.navigation.navigator.NavHostDelegate
import ru.drarerio.app.storage.AnalyticsTracker
import ru.drarerio.app.ui.common.BaseActivity
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.utils.ScreenUtils
import ru.drarerio.app.utils.cloudmessaging.CloudMessageType
import ru.drarerio.app.utils.logging.AppLogger
import ru.drarerio.app.utils.logging.AppPreferences
import ru.drarerio.app.utils.logging.AuthLogger
import ru.drarerio.app.utils.navigation.openDeeplink
import ru.drarerio.app.utils.navigation.openMainScreen

class MainActivity : BaseActivity(), RouterProvider {

    /**
     * Resolved through Koin on first access, so nothing is looked up until a method needs it.
     */
    override val navigationController by lazy { get<l>() }

    private val installReferrerClient by lazy { get<i_2>() }

    /**
     * Bound to the nav_host container and handed to installReferrerClient in
     * registerNavigationListener.
     */
    private val navigationListener = NavHostDelegate(this, R.id.nav_host)

    private val mainRouter by lazy { get<AppPreferences>() }

    private val preferencesStore by lazy { get<AnalyticsTracker>() }

    /**
     * One worker thread, so referrer lookups run off the main thread and one at a time; onDestroy
     * shuts it down.
     */
    private val backgroundExecutor = Executors.newSingleThreadExecutor()

    private fun requestInstallReferrer() {
        // The flag is set only after a referrer URL was read or the call threw, so codes 1 and 2
        // and a RemoteException all retry on the next onCreate.
        if (preferencesStore.isReferrerHandled) return
        // The client is built on the main thread; only the lookup goes to the executor.
        val client = a.c(this).a()
        backgroundExecutor.execute {
            processInstallReferrer(client)
        }
    }

    private fun processInstallReferrer(client: a) {
        try {
            client.d(object : c {
                // Codes other than 0, 1 and 2 match no branch and are ignored.
                override fun a(responseCode: Int) {
                    when (responseCode) {
                        0 -> {
                            val response: d = try {
                                client.b()
                            } catch (e: RemoteException) {
                                AppLogger.error("google_play", throwable = e)
                                client.a()
                                return
                            }
                            val referrerUrl: String = response.a()
                            onReferrerUrl(referrerUrl)
                            // Set after onReferrerUrl, so a URL is passed on before the lookup
                            // counts as done.
                            preferencesStore.isReferrerHandled = true
                            client.a()
                        }
                        1 -> {
                            AppLogger.log("google_play", "referrer client unavailable")
                            client.a()
                        }
                        2 -> {
                            AppLogger.log("google_play", "referrer client not supported")
                            client.a()
                        }
                    }
                }

                override fun b() {
                    // no op
                }
            })
        } catch (e: Exception) {
            AuthLogger.logException(e)
            preferencesStore.isReferrerHandled = true
        }
    }

    private fun onReferrerUrl(referrerUrl: String) {
        Handler(mainLooper).post {
        }
    }

    override fun registerNavigationListener() {
        super.registerNavigationListener()
        installReferrerClient.a(navigationListener)
    }

    /**
     * True when other activities sit below this one in the task.
     */
    private val isNotTaskRoot: Boolean
        get() = !isTaskRoot

    private fun dispatchIntentAndFinish() {
        // Hands extras, action and data to IntentHandler together with mainRouter, then closes
        // this activity.
        IntentHandler.handle(mainRouter, true, intent.extras, intent.action, intent.data)
        finish()
    }

    private fun logDiagnostics() {
        val context = this

        // Configured first, so the two log calls below use this configuration.
        AppLogger.configure(false, preferencesStore.loggingContext)

        AppLogger.log("preferences", preferencesStore.dump())

        // Logs whether e_2.m().g(context) returns 0.
        AppLogger.log("google_play", "is google play services available: ${e_2.m().g(context) == 0}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        logDiagnostics()

        ScreenUtils.setup(this)

        syncInstallDate()

        requestInstallReferrer()

        mainRouter.trackAppStart()

        when {
            // An external launch takes priority. Otherwise the start screen opens only on a fresh
            // creation, so recreation keeps the restored navigation.
            ExternalLaunch.isActive() -> dispatchIntentAndFinish()
            savedInstanceState == null -> navigationController.h(
                Screens.start(
                    mainRouter
                )
            )
        }
    }

    /**
     * Checks run in a fixed order: external launch, push type, VIEW deeplink, then the main screen
     * as the fallback.
     */
    fun routeLaunch() {
        if (ExternalLaunch.isActive()) {
            dispatchIntentAndFinish()
            return
        }
        if (intent.extras != null) {
            val pushType = intent.extras?.getString("pushType")
            // When the user is not authorized, any push type is only tracked, and control falls
            // through to the deeplink and main-screen checks.
            if (pushType != null && !preferencesStore.isAuthorized) {
                mainRouter.trackUnauthorizedPush()
            } else if (pushType == CloudMessageType.NEW_ACHIEVEMENT.key) {
                openNotificationAndFinish()
                return
            } else if (pushType == CloudMessageType.NEW_EPISODES.key) {
                openWatchingAndFinish()
                return
            }
        }
        if (intent.action == Intent.ACTION_VIEW) {
            val uri = Uri.parse(intent.data.toString())
            // A handled deeplink finishes the activity; otherwise control falls through to
            // openMainScreen.
            if (uri != null && tryOpenDeeplink(uri, isNotTaskRoot)) {
                finish()
                return
            }
        }
        openMainScreen()
    }

    private fun tryOpenDeeplink(uri: Uri, isNavigationOpened: Boolean): Boolean {
        // As task root there is no screen below, so the deeplink opens the start screen under
        // itself.
        val openStartScreen = !isNavigationOpened
        return openDeeplink(
            this@MainActivity,
            navigationController,
            "deeplink",
            uri.toString(),
            false,
            null,
            base = mainRouter,
            clearOld = true,
            openStartScreen = openStartScreen,
        )
    }

    private fun openWatchingAndFinish() {
        NewEpisodesPush.onOpened()
        // With activities beneath, finishing returns to them; as task root, the main screen opens
        // for NEW_EPISODES.
        if (isNotTaskRoot) {
            finish()
        } else {
            openMainScreen(CloudMessageType.NEW_EPISODES)
        }
    }


    private fun openNotificationAndFinish() {
        if (isNotTaskRoot) {
            // Both branches then finish. As task root, g also gets the main screen ahead of the
            // achievements screen.
            navigationController.e(
                Screens.achievements(
                    "notification",
                    null,
                ),
            )
        } else {
            navigationController.g(
                Screens.main(),
                Screens.achievements(
                    "notification",
                    null,
                ),
            )
        }
        finish()
    }

    override fun onDestroy() {
        // shutdown accepts no new tasks, but a lookup already queued still runs.
        backgroundExecutor.shutdown()
        super.onDestroy()
    }

    override fun onPause() {
        installReferrerClient.b()
        super.onPause()
    }

    private fun syncInstallDate() {
        // Starts at the current time and is then overwritten with the package's first install
        // time.
        val date = Calendar.getInstance()
        runCatching {
            date.timeInMillis =
                packageManager.getPackageInfo("ru.drarerio.app", PackageManager.GET_PERMISSIONS).firstInstallTime
        }.onFailure {
            throw it
        }
        // Written only when it differs from the stored value.
        if (!date.equals(preferencesStore.installDate)) {
            preferencesStore.installDate = date
        }
        preferencesStore.startDate.apply {
            // startDate is filled once from installDate and stays fixed on later launches.
            if (this == null) {
                preferencesStore.startDate = preferencesStore.installDate
            }
        }
    }

}
