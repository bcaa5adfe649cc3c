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
import ru.drarerio.app.ui.showhost.episode.comments.CommentsFragment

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
    fun movieLinkOpensTheMoviePageAndCommentsLinksTheComments() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://drarerio.me/movie/2"))
        Robolectric.buildActivity(LauncherActivity::class.java, link).setup()
        run.await<MovieFragment>()

        // "#comments" links open the comments (IntentDispatcher is process-wide, so these run in the same program)
        for (url in listOf("https://drarerio.me/movie/2#comments", "https://drarerio.me/news/1#comments")) {
            Robolectric.buildActivity(LauncherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup()
            run.await<CommentsFragment>()
            run.globalRouter().exit()
            run.idleUntil { run.visibleFragments().none { it is CommentsFragment } }
        }
    }
}
