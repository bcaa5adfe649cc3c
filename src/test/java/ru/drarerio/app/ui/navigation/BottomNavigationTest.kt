/*
 * Robolectric tests on the bottom navigation; each test makes its own ProgramRun, signed out or
 * signed in as alice, and stop() closes it. tabs() lists the names of the visible
 * TabContainerFragments, read from their tcf_extra_name argument, in the order visibleFragments
 * returns them. all() walks the whole fragment tree through the child managers, so a nested dialog
 * fragment is still found. Badge checks read numbers from BottomNavigationView and count a missing
 * badge as 0.
 */
package ru.drarerio.app.ui.navigation

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import app.env.ProfileRepository
import ui.dialog.ProFeatureDialog
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.authorization.AuthorizationDialogFragment
import ru.drarerio.app.ui.navigation.navnew.NewFragment

/** U12: the bottom navigation's tabs, each on its own stack; tabs that need an account ask to sign in. */
@RunWith(RobolectricTestRunner::class)
class BottomNavigationTest {
    /**
     * Assigned inside each test, because each test decides whether to sign in.
     */
    private lateinit var run: ProgramRun

    @After
    fun stop() = run.close()

    /**
     * Depth first: each fragment comes before its children, recursively.
     */
    private fun all(fragments: List<Fragment>): List<Fragment> =
        fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /**
     * The !! fails the test if a container has no name argument.
     */
    private fun tabs(): List<String> = run.visibleFragments().filterIsInstance<TabContainerFragment>()
        .map { it.requireArguments().getString("tcf_extra_name")!! }

    @Test
    fun signedOutStartShowsNewAndReleasedAsksToSignIn() {
        run = ProgramRun().start()
        run.await<NewFragment>()
        val nav = run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView
        nav.findViewById<View>(R.id.action_released).performClick()
        // The authorization dialog may sit under another fragment, so the whole tree is searched.
        assertTrue(run.idleUntil { all(run.activity.supportFragmentManager.fragments).any { it is AuthorizationDialogFragment } })
        // the rejected tab is not selected
        assertEquals(R.id.action_new, nav.selectedItemId)
        assertEquals(listOf("new"), tabs())
    }

    @Test
    fun signedInTabSelectionOpensItsContainer() {
        run = ProgramRun("alice", "password1").start()
        val nav = run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView
        // reselecting new refreshes its shown page
        nav.findViewById<View>(R.id.action_new).performClick()
        run.await<NewFragment>()
        assertEquals(listOf("new"), tabs())
        nav.findViewById<View>(R.id.action_soon).performClick()
        // the chosen tab's container goes on top of the others
        assertTrue("tabs: ${tabs()}", run.idleUntil { tabs().lastOrNull() == "soon" })
        assertEquals(R.id.action_soon, nav.selectedItemId)
    }

    @Test
    fun badgesCountAndTheNewTitlesMarkGoesOnceSeen() {
        run = ProgramRun("alice", "password1").start()
        val nav = run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView
        // alice has aired episodes left to watch of the show she is watching
        assertTrue(run.idleUntil { (nav.getBadge(R.id.action_released)?.number ?: 0) > 0 })
        val newBadge = { nav.getBadge(R.id.action_new)?.number ?: 0 }
        assertTrue(run.idleUntil { newBadge() > 0 })
        // Recorded once the badge is positive; opening the page must lower it by exactly one.
        val before = newBadge()
        // opening the new titles page counts it as seen
        run.await<NewFragment>().requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.view.performClick()
        assertTrue("badge ${newBadge()} was $before", run.idleUntil { newBadge() == before - 1 })
    }

    @Test
    fun proEndedPromptShowsOnceWhenProEnds() {
        run = ProgramRun("alice", "password1").start()
        run.await<BottomNavigationFragment>()
        val profile = run.koin<ProfileRepository>()
        // Turning PRO on shows no ProFeatureDialog; the dialog should appear only when PRO goes
        // back to false below.
        profile.setProStatus(true)
        run.idle(500)
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProFeatureDialog })
        profile.setProStatus(false)
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog() is ProFeatureDialog && ShadowDialog.getLatestDialog().isShowing })
        // cancelling turns the sync off without prompting again
        ShadowDialog.getLatestDialog().cancel()
        run.idle(1000)
        // Exactly one ProFeatureDialog has been shown in total, so the cancel brought no second
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is ProFeatureDialog })
    }
}
