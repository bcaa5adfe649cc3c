package ru.drarerio.app.ui.common.maintenance

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.view.isVisible
import app.navigation.screens.Screens
import app.styles.MaintenanceState
import com.github.terrakok.cicerone.Router
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentMaintenanceBinding
import ru.drarerio.app.ui.movie.MovieFragment
import ru.drarerio.app.ui.navigation.BottomNavigationFragment

/**
 * U59: when the server answers 503 Service Unavailable the maintenance screen replaces the
 * program; once the server answers again, the screen's reload brings the program back.
 */
@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {
    private lateinit var run: ProgramRun

    @Before
    fun start() {
        run = ProgramRun("alice", "password1").start()
    }

    @After
    fun stop() {
        MaintenanceState.reset()
        run.close()
    }

    @Test
    fun serverDownShowsMaintenanceUntilItRecovers() {
        run.server.setMaintenance(true)
        run.globalRouter().navigateTo(Screens.movieScreen(run.koin(), "test", 2, null))
        val screen = run.await<MaintenanceFragment>()

        run.server.setMaintenance(false)
        FragmentMaintenanceBinding.bind(screen.requireView()).btnReload.performClick()
        run.await<BottomNavigationFragment>()
        assertFalse(MaintenanceState.isActive())
        assertFalse(run.visibleFragments().toString(), run.visibleFragments().any { it is MaintenanceFragment })
    }

    @Test
    fun reloadWithoutNetworkReportsNoInternet() {
        run.server.setMaintenance(true)
        run.globalRouter().navigateTo(Screens.movieScreen(run.koin(), "test", 2, null))
        val screen = run.await<MaintenanceFragment>()
        val binding = FragmentMaintenanceBinding.bind(screen.requireView())
        assertTrue("first connection test never ended", run.idleUntil { binding.btnReload.isVisible })

        // The device loses its network; a reload's probes then fail with no internet connection.
        shadowOf(screen.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setActiveNetworkInfo(null)
        binding.btnReload.performClick()
        val noInternet = screen.getString(DrareRioError.NO_INTERNET_CONNECTION.titleRes)
        assertTrue("toast: ${ShadowToast.getTextOfLatestToast()}",
            run.idleUntil { ShadowToast.getTextOfLatestToast() == noInternet })
        assertTrue("reload never ended", run.idleUntil { binding.btnReload.isVisible && !binding.pbReload.isVisible })
        assertTrue(binding.btnReload.isEnabled)
    }

    @Test
    fun withMaintenanceOffNoMaintenanceScreenLiesUnderTheProgram() {
        // MainActivity's back leaves the program's root through the activity's router: with
        // maintenance off that closes the program instead of showing a maintenance screen.
        run.koin<Router>().exit()
        run.idle()
        assertFalse(run.visibleFragments().toString(), run.visibleFragments().any { it is MaintenanceFragment })
        assertTrue(run.activity.isFinishing)
    }

    @Test
    fun recreatingTheActivityKeepsTheOpenScreen() {
        run.open<MovieFragment>(Screens.movieScreen(run.koin(), "test", 2, null))
        // Recreated as on a rotation or a language change; the controller then holds the new activity.
        run.activity.recreate()
        val screens = run.screens!!
        assertTrue("recreated activity never started", run.idleUntil { screens.get() !== run.activity })
        run.idle(1000)
        val shown = run.visibleFragments(screens.get())
        assertTrue(shown.map { it.javaClass.simpleName }.toString(), shown.any { it is MovieFragment })
    }
}
