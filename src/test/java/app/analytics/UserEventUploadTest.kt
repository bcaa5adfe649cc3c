/*
 * Starts the program signed in and opens a movie screen through navigation. It then polls the stub
 * server's stored analytics events until one containing screenview_movie appears, parses that
 * event as JSON and checks its action, category and page fields.
 */
package app.analytics

import app.navigation.screens.Screens
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.ui.movie.MovieFragment

/**
 * N5: a tracked action (opening a movie page) reaches the backend replacement's
 * analytics endpoint as a user event, uploaded in the reporter's batch.
 */
@RunWith(RobolectricTestRunner::class)
class UserEventUploadTest {
    private lateinit var run: ProgramRun

    @Before
    fun start() {
        run = ProgramRun("alice", "password1").start()
        // Lets start-up work settle before the screen is opened.
        run.idle(3000)
    }

    @After
    fun stop() = run.close()

    @Test
    fun openingAMovieIsUploadedAsAScreenView() {
        run.open<MovieFragment>(Screens.movieScreen(run.koin(), "test", 2, null))
        val name = "screenview_movie"
        // Events are uploaded in the reporter's batch, so the wait allows up to 15000 ms instead
        // of expecting the event right away.
        run.idleUntil(15_000) { run.server.analyticsEvents().any { name in it } }
        val event = JsonParser.parseString(run.server.analyticsEvents().first { name in it }).asJsonObject
        assertEquals("screenview", event["eventAction"].asString)
        assertEquals("movie", event["eventCategory"].asString)
        // contentId 2 and previousScreen test are the arguments passed to movieScreen above.
        assertEquals(2, event["page"].asJsonObject["contentId"].asInt)
        assertEquals("test", event["page"].asJsonObject["previousScreen"].asString)
    }
}
