package ru.drarerio.app.ui.navigation.authorization

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import app.network.SettingsStore
import authorization.AuthProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogFragmentLoginBinding
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.LauncherActivity
import java.net.HttpURLConnection
import java.net.URL

/**
 * U08: social sign-in from the sign-in form. AppAuth opens the authorize page in a Custom Tab (a
 * started intent here); the backend replacement answers with a code, the redirect comes back
 * through AppAuth's activities to LauncherActivity, and the app exchanges the code for tokens.
 */
@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {
    private val run = ProgramRun()

    @After
    fun close() = run.close()

    /** A browser that AppAuth's browser selection accepts (VIEW, BROWSABLE, http and https). */
    private fun installBrowser() {
        val app = RuntimeEnvironment.getApplication()
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = browser.packageName
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("00"))
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun googleSignInGetsACodeFromTheServerAndSignsIn() {
        installBrowser()
        run.start()
        val nav = run.await<BottomNavigationFragment>().requireView().findViewById<BottomNavigationView>(R.id.bottomNav)
        nav.findViewById<View>(R.id.action_profile).performClick()
        val login = DialogFragmentLoginBinding.bind(run.await<LoginFragment>().requireView())
        while (nextStarted() != null) Unit
        login.socialCell.linkGoogle.performClick()
        run.await<AuthorizationChromeCustomTab>()

        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, nextStarted()!!).setup()
        val customTab = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, customTab.action)
        val authorize = customTab.data!!
        assertEquals("google", authorize.getQueryParameter("social"))

        // AuthorizationConfig keeps the endpoints it built when this JVM first used it (perhaps
        // for another test's server), so the page is asked of this run's server.
        val page = URL("http://127.0.0.1:${run.server.port()}${authorize.encodedPath}?${authorize.encodedQuery}")
        val connection = (page.openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false
            readTimeout = 10_000
        }
        assertEquals(302, connection.responseCode)
        val redirect = Uri.parse(connection.getHeaderField("Location"))
        assertTrue(redirect.getQueryParameter("code")!!.isNotEmpty())

        Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).create()
        management.pause().newIntent(nextStarted()!!).resume()
        val result = nextStarted()!!
        assertEquals(LauncherActivity::class.java.name, result.component!!.className)
        Robolectric.buildActivity(LauncherActivity::class.java, result).setup()

        assertTrue(run.idleUntil { run.koin<SettingsStore>().isAuthorized })
        assertTrue(run.idleUntil { run.koin<SettingsStore>().prevAuthLogin == "carol" })
        // The sign-in stores the login and then the provider, on its own thread.
        assertTrue(run.idleUntil { run.koin<SettingsStore>().prevAuthType == AuthProvider.GOOGLE })
    }
}
