/*
 * Opens the logged-in user's show lists and checks the tab labels, the titles each status page
 * lists, the empty-state text of the dropped page and that the watching page draws rows. titles
 * reads every page from the host's child fragments and sorts them by the ordinal of the status in
 * their arguments. The result therefore follows ShowWatchStatus order, whatever order the fragment
 * manager holds the pages in.
 */
package ru.drarerio.app.ui.navigation.profile.cyneza

import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.model.ShowWatchStatus
import app.navigation.screens.Screens
import app.ui.model.ProfileShowItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.FragmentCyneZaHostBinding
import ru.drarerio.app.databinding.FragmentListShowsBinding

/** U40: a profile's show lists, one tab a status (watching, will watch, dropped, watched). */
@RunWith(RobolectricTestRunner::class)
class CyneZaJobTest {
    private lateinit var run: ProgramRun

    @After
    fun close() = run.close()

    @Test
    fun showListsByStatus() {
        run = ProgramRun("alice", "password1").start()
        // Opens the host with the watching tab selected.
        val host = run.open<CyneZaHostFragment>(
            Screens.cyneZaScreen(run.koin<DrareRioAnalytics>(), "test", ShowWatchStatus.WATCHING, null, null)
        )
        // A page whose argument is not a ShowWatchStatus name makes valueOf throw, and a page
        // without the argument fails the !!.
        fun titles(): List<List<String>> = host.childFragmentManager.fragments.filterIsInstance<CyneZaFragment>()
            .sortedBy { ShowWatchStatus.valueOf(it.requireArguments().getString("arg_profile_show_watch_status")!!).ordinal }
            .map { page ->
                (FragmentListShowsBinding.bind(page.requireView()).rv.adapter as ListDelegationAdapter).currentList
                    .filterIsInstance<ProfileShowItem>().map { it.title }
            }

        // Pages in ShowWatchStatus order: watching, will watch, dropped, watched.
        val tabs = FragmentCyneZaHostBinding.bind(host.requireView()).tabLayout
        // Tab labels must match the status order the pages are sorted by.
        assertEquals(listOf("Watching", "Will watch", "Dropped", "Watched"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Three of the four lists fill and the dropped one stays empty; the wait is not asserted,
        // so a timeout shows in the next assertion.
        run.idleUntil { titles().count { it.isNotEmpty() } == 3 }
        // Also needs all four pages to exist, since a missing page shortens the list.
        assertEquals(listOf(listOf("Harbor Lights"), listOf("Midnight Ledger"), emptyList(), listOf("Quantum Bakery")), titles())
        // The empty list (dropped) says it is empty.
        val dropped = host.childFragmentManager.fragments.filterIsInstance<CyneZaFragment>()
            .single { it.requireArguments().getString("arg_profile_show_watch_status") == ShowWatchStatus.DROPPED.name }
        // The empty dropped list shows its empty text.
        assertTrue(FragmentListShowsBinding.bind(dropped.requireView()).tvEmptyShows.visibility == android.view.View.VISIBLE)
        val watching = host.childFragmentManager.fragments.filterIsInstance<CyneZaFragment>()
            .single { it.requireArguments().getString("arg_profile_show_watch_status") == ShowWatchStatus.WATCHING.name }
        // Waits until the watching page has drawn at least one row.
        assertTrue("rows bound", run.idleUntil { FragmentListShowsBinding.bind(watching.requireView()).rv.childCount > 0 })
    }
}
