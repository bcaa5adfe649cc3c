package ru.drarerio.app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.network.SettingsStore
import app.styles.MaintenanceState
import app.ui.base.ContainerCache
import app.utils.UrlRewriter
import authorization.AuthorizationViewModel
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.FlowFragment
import ru.drarerio.app.ui.navigation.LauncherActivity
import ru.drarerio.stubs.server.StubServer
import java.time.Duration

/**
 * A run of the program for job tests: the backend replacement on a free port, the app pointed at
 * it, optionally signed in (through the sign-in screen's ViewModel), then started from
 * LauncherActivity until the bottom navigation shows. Screens are opened through the routers the
 * program itself uses: a tab's router (ContainerCache, by tab name) or the global one (FlowFragment's).
 * Call [close] in @After.
 */
class ProgramRun(private val login: String? = null, private val password: String? = null) {
    val server: StubServer = next?.also { next = null } ?: StubServer.start(0)
    lateinit var activity: FragmentActivity
        private set
    internal var screens: ActivityController<out FragmentActivity>? = null

    init {
        System.setProperty(UrlRewriter.SERVER_PROPERTY, "http://127.0.0.1:${server.port()}")
        // Process-wide: an earlier test's late call to its stopped server may have switched it on.
        MaintenanceState.reset()
        // FileProvider keeps its roots per authority in a static cache, made under an earlier
        // test's files directory.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Signs in (when a login was given), starts the program and waits for the bottom navigation. */
    fun start(): ProgramRun = try {
        started()
    } catch (e: Throwable) {
        close() // a test that starts in its initializer gets no @After: the next test's App would meet this Koin
        throw e
    }

    private fun started(): ProgramRun {
        koin<SettingsStore>().setFirstRun(false)
        if (login != null) {
            val viewModel = koin<AuthorizationViewModel>()
            viewModel.loginByLoginAndPassword(login, password!!)
            idleUntil { koin<SettingsStore>().isAuthorized }
        }
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        screens = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(FragmentActivity::class.java), next)
            .setup().visible()
        activity = screens!!.get()
        await<BottomNavigationFragment>()
        return this
    }

    /** The router of a bottom-navigation tab: "new", "released", "soon", "collections", "my_profile". */
    fun tabRouter(tab: String = "new"): Router = koin<ContainerCache>().getOrCreate(tab).router

    /** The program's global router, the one fragments reach through getGlobalRouter(). */
    fun globalRouter(): Router = koin<ContainerCache>().getOrCreate(FlowFragment::class.java.name).router

    /** Opens a screen on the global router and returns its fragment once it shows. */
    inline fun <reified T : Fragment> open(screen: Screen, router: Router = globalRouter()): T {
        router.navigateTo(screen)
        return await()
    }

    /** Runs the main looper (and lets background calls to the server finish) until [done] holds. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * A user's tap on what [view] shows: a DOWN and an UP at its centre, dispatched to the window that
     * shows it, which hands them to whichever view lies there.
     */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(time, time, action, x, y, 0).also { view.rootView.dispatchTouchEvent(it) }.recycle()
        }
    }

    /** Idles for a while, for checks that something did not happen. */
    fun idle(ms: Long = 500) {
        idleUntil(ms) { false }
    }

    /** The visible fragments of an activity (the run's own unless given), children included, top-level first. */
    fun visibleFragments(of: FragmentActivity = activity): List<Fragment> = visible(of.supportFragmentManager.fragments)

    private fun visible(fragments: List<Fragment>): List<Fragment> =
        fragments.filter { it.isVisible }.flatMap { listOf(it) + visible(it.childFragmentManager.fragments) }

    /** Waits until a visible fragment of type T shows (the deepest one if several) and returns it. */
    inline fun <reified T : Fragment> await(timeoutMs: Long = 10_000): T {
        var found: T? = null
        idleUntil(timeoutMs) { found = visibleFragments().filterIsInstance<T>().lastOrNull(); found != null }
        return found ?: throw AssertionError("${T::class.java.simpleName} not shown; visible: ${visibleFragments().map { it.javaClass.simpleName }}")
    }

    /**
     * The app's background calls may outlive the test (app-wide work, such as a debounced counters
     * refresh or analytics uploads, keeps its clients, built for this server), and their error
     * handling reaches whichever Koin is current through the process-wide ServiceLocator. So this
     * server stops: a late call fails to connect, and that error's handling only probes the
     * connection; an answer would be worse (an unauthorized one after a sign-out refreshes the next
     * run's session). The probes, and any client the next test's app builds before its ProgramRun
     * exists, go to the next run's server, started here and set at once.
     */
    fun close() {
        // The run's screens end with it. Left going, their work (a reload after a sign-out, say) goes on
        // in later tests.
        screens?.pause()?.stop()?.destroy()
        stopKoin()
        server.stop()
        next = StubServer.start(0).also { System.setProperty(UrlRewriter.SERVER_PROPERTY, "http://127.0.0.1:${it.port()}") }
    }

    private companion object {
        /** The next run's server, up from the previous run's close. */
        var next: StubServer? = null
    }
}
