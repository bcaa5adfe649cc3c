package ru.drarerio.app.ui.navigation.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.screens.Screens
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun

/**
 * U41 and U22: a profile's movies (the search screen in profile-movies mode, as the profile opens
 * it) list the movies the server holds as watched; the released-movies tab lists the user's
 * movies still to watch.
 */
@RunWith(RobolectricTestRunner::class)
class MovieListsTest {
    private lateinit var run: ProgramRun

    @Before
    fun start() {
        run = ProgramRun("alice", "password1").start()
    }

    @After
    fun stop() = run.close()

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Scrolls the list on, as a user would, until the title shows. */
    private fun shows(screen: SearchFragment, title: String): Boolean {
        run.idleUntil { title in texts(screen.requireView()) || lists(screen.requireView()).any { it.scrollBy(0, it.height / 2); false } }
        return title in texts(screen.requireView())
    }

    @Test
    fun profileMoviesListTheWatchedOnes() {
        val screen = run.open<SearchFragment>(Screens.profileMoviesScreen(run.koin(), "test", "bob", null, 0))
        assertTrue(texts(screen.requireView()).toString(), shows(screen, "Glass Harbor"))
    }

    @Test
    fun releasedMoviesListTheOnesToWatch() {
        val screen = run.open<SearchFragment>(Screens.releasedSearchScreen(run.koin()))
        assertTrue(texts(screen.requireView()).toString(), shows(screen, "Northbound"))
    }
}
