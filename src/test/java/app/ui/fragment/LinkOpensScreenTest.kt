package app.ui.fragment

import android.content.Intent
import android.net.Uri
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.ui.movie.MovieFragment
import ru.drarerio.app.ui.navigation.LauncherActivity

/**
 * N3: an https link to a movie, handed to LauncherActivity as the system hands it, goes through
 * IntentDispatcher and FlowFragment to the link router and opens the movie page.
 */
@RunWith(RobolectricTestRunner::class)
class LinkOpensScreenTest {
    private lateinit var run: ProgramRun

    @Before
    fun start() {
        run = ProgramRun("alice", "password1").start()
    }

    @After
    fun stop() = run.close()

    @Test
    fun movieLinkOpensTheMoviePage() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://drarerio.me/movie/2"))
        Robolectric.buildActivity(LauncherActivity::class.java, link).setup()
        run.await<MovieFragment>()
    }
}
