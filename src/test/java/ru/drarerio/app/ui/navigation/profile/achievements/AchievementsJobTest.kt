/*
 * Opens the achievements screen for the logged-in user and for another login and compares the
 * achievement titles each one lists. titles opens a fresh screen on each call, keeps it in
 * fragment and waits until achievement rows are listed and drawn. The test then applies a bottom
 * navigation bar inset to the own screen and checks where its bottom decorator lies.
 */
package ru.drarerio.app.ui.navigation.profile.achievements

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.navigation.screens.Screens
import app.ui.model.AchievementSummary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.BaseListFragmentBinding

/** U44: achievements, one's own and another user's. */
@RunWith(RobolectricTestRunner::class)
class AchievementsJobTest {
    private lateinit var run: ProgramRun
    /**
     * Set by titles so the test can inspect the screen titles opened last.
     */
    private lateinit var fragment: AchievementsFragment

    @After
    fun close() = run.close()

    /**
     * A null login opens one's own achievements, as the test's first call does.
     */
    private fun titles(login: String?): List<String> {
        fragment = run.open<AchievementsFragment>(Screens.achievementsScreen(run.koin<DrareRioAnalytics>(), "test", login))
        val adapter = BaseListFragmentBinding.bind(fragment.requireView()).rv.adapter as ListDelegationAdapter
        // This wait is not asserted; an empty list then shows up as a wrong title list in the
        // caller's assertion.
        run.idleUntil { adapter.currentList.any { it is AchievementSummary } }
        // Also waits until the list has drawn at least one child view.
        assertTrue("rows bound", run.idleUntil { BaseListFragmentBinding.bind(fragment.requireView()).rv.childCount > 0 })
        return adapter.currentList.filterIsInstance<AchievementSummary>().map { it.title }
    }

    @Test
    fun ownAndOthersAchievements() {
        run = ProgramRun("alice", "password1").start()

        // Sorting by length, longest first, makes the check independent of the screen's order:
        // "Getting into it" has 15 characters and "First step" 10.
        assertEquals(listOf("Getting into it", "First step"), titles(null).sortedByDescending { it.length })
        // With a navigation bar at the bottom, its decorator lies under the bar, not over the toolbar.
        val root = fragment.requireView()
        ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build())
        assertTrue(run.idleUntil { !root.isLayoutRequested })
        val decorator = root.findViewWithTag<View>("ru.drarerio.app_AchievementsFragment_bottom_decorator")
        // With a root height of 800, the decorator must span 752 to 800, the bottom 48 pixels
        // matching the inset.
        assertEquals(root.height - 48 to root.height, decorator.top to decorator.bottom)
        // bob's screen lists the first step alone.
        assertEquals(listOf("First step"), titles("bob"))
    }
}
