package ru.drarerio.app.ui.navigation.calendar

import app.diff.ListDelegationAdapter
import app.ui.model.EpisodeInCalendarItem
import app.ui.model.ListItem
import app.ui.model.MovieCalendarItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.BottomNavigationFragment

/** U23: the "soon" tab lists the upcoming episodes of the shows alice follows. */
@RunWith(RobolectricTestRunner::class)
class CalendarJobTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun soonTabListsUpcomingEpisodes() {
        run.start()
        (run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView).selectedItemId = R.id.action_soon
        val calendar = run.await<CalendarFragment>()
        fun items(): List<ListItem> {
            val adapter = calendar.binding.rv.adapter as ListDelegationAdapter
            return (0 until adapter.itemCount).map { adapter.getItem(it) }
        }
        run.idleUntil { items().any { it is EpisodeInCalendarItem } }
        // Harbor Lights s2e4 airs in a week; aired episodes are not listed.
        val episodes = items().filterIsInstance<EpisodeInCalendarItem>()
        assertTrue("items: ${items()}", 108 in episodes.map { it.id } && episodes.all { it.daysToAir >= 0 })
        // Northbound, on her will-watch list, comes out in twenty days.
        assertTrue("items: ${items()}", run.idleUntil { items().any { it is MovieCalendarItem && it.movie.id == 3 } })
    }
}
