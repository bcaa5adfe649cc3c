/*
 * Each test starts its own backend replacement on a free port before the program is launched.
 * Afterwards it stops Koin, clears the server property and stops the server, so the next test's
 * App starts clean. runStart drives the looper in 100 ms steps and records the order in which the
 * splash, the welcome and the bottom navigation become visible. It stops as soon as either of the
 * last two appears, and the tests then check that the splash came first and which destination
 * followed.
 */
package ru.drarerio.app

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.network.SettingsStore
import app.utils.UrlRewriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ui.launch.LaunchFragment
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.LauncherActivity
import ru.drarerio.app.ui.navigation.MainActivity
import ru.drarerio.app.ui.welcome.WelcomeFragment
import ru.drarerio.stubs.server.StubServer
import java.time.Duration

/**
 * The program's start: App comes from the manifest, LauncherActivity starts MainActivity, which
 * shows the splash (LaunchFragment); the splash then goes to the welcome carousel on a first run
 * and to the bottom navigation once the welcome has been seen. The app talks to the local backend
 * replacement.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty(UrlRewriter.SERVER_PROPERTY, "http://127.0.0.1:${server.port()}")
    }

    @After
    fun stop() {
        // Koin is process-wide; left running, the next test's App would meet this test's
        // definitions.
        stopKoin()
        System.clearProperty(UrlRewriter.SERVER_PROPERTY)
        server.stop()
    }

    @Test
    fun firstRunGoesFromSplashToWelcome() {
        val seen = runStart()
        assertEquals(LaunchFragment::class.java, seen.first())
        assertTrue("screens seen: $seen", WelcomeFragment::class.java in seen)
    }

    @Test
    fun runWithWelcomeSeenReachesBottomNavigation() {
        // Set before the launch, so the splash already sees the welcome as seen when it makes its
        // first decision.
        GlobalContext.get().get<SettingsStore>().setFirstRun(false)
        val seen = runStart()
        assertEquals(LaunchFragment::class.java, seen.first())
        assertTrue("screens seen: $seen", BottomNavigationFragment::class.java in seen)
        assertTrue("screens seen: $seen", WelcomeFragment::class.java !in seen)
    }

    /** Launches the program as a launcher does and returns the screens (fragments) it shows, in order. */
    private fun runStart(): List<Class<out Fragment>> {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertNotNull("LauncherActivity starts MainActivity", next)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val activity: FragmentActivity = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        val seen = mutableListOf<Class<out Fragment>>()
        // At most 100 rounds: about ten seconds of looper time, with a 20 ms real sleep after each
        // round for background work.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Only consecutive repeats collapse: a splash shown for five rounds followed by the
            // welcome gives [LaunchFragment, WelcomeFragment].
            visibleFragments(activity.supportFragmentManager.fragments)
                .map { it.javaClass }
                .filter { it == LaunchFragment::class.java || it == WelcomeFragment::class.java || it == BottomNavigationFragment::class.java }
                .forEach { if (seen.lastOrNull() != it) seen += it }
            if (seen.lastOrNull() == WelcomeFragment::class.java || seen.lastOrNull() == BottomNavigationFragment::class.java) {
                return seen
            }
            Thread.sleep(20)
        }
        // When neither destination is reached, the partial list is returned and the callers'
        // assertion messages show it.
        return seen
    }

    /**
     * Depth-first, with each parent before its children; the children of a hidden fragment are
     * skipped.
     */
    private fun visibleFragments(fragments: List<Fragment>): List<Fragment> =
        fragments.filter { it.isVisible }.flatMap { listOf(it) + visibleFragments(it.childFragmentManager.fragments) }
}
