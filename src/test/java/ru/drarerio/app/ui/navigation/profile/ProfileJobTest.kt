/*
 * Checks the profile screen in three forms: the logged-in user's own profile in the bottom
 * navigation's profile tab, another user's profile opened through Screens, and a profile hidden
 * from the viewer. Each test starts its own ProgramRun with its own login. It reads the header
 * through FragmentProfileBinding and the blocks through the RecyclerView adapter. The overflow
 * popup lives in a window of its own, so popupMenu scans every window root by reflection and list
 * searches each tree for a ListView. An inset is dispatched by hand to check that no view drawn
 * above the avatar covers it.
 */
package ru.drarerio.app.ui.navigation.profile

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.navigation.screens.Screens
import app.ui.model.ContentSection
import app.ui.model.GlobalSearchEmptyItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentProfileBinding
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import trailers.UserListDelegate

/** U39: the own profile (the bottom navigation's profile tab), another user's and a hidden one. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {
    private lateinit var run: ProgramRun

    @After
    fun close() = run.close()

    @Test
    fun ownProfileTabShowsHeaderAndBlocks() {
        run = ProgramRun("alice", "password1").start()
        // Selecting the profile item is how the tab is reached; the ProfileFragment is then
        // awaited like any other screen.
        val nav = run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView
        nav.selectedItemId = R.id.action_profile

        val binding = FragmentProfileBinding.bind(run.await<ProfileFragment>().requireView())

        // The header counts as loaded once tvCount shows the login and the list has more than one
        // row; a null adapter counts as zero rows.
        assertTrue(run.idleUntil { binding.tvCount.text == "alice" && (binding.rv.adapter?.itemCount ?: 0) > 1 })
        // The shown text is passed as the message, so a failing run reports what was actually
        // there.
        assertTrue(binding.tvStatusMovies.text.toString(), binding.tvStatusMovies.text.startsWith("1 "))
        val last = binding.rv.adapter!!.itemCount - 1
        // Scrolling to the last row and waiting for its holder makes the list create and bind that
        // row, so a last block that can't be bound fails here.
        binding.rv.scrollToPosition(last)
        assertTrue("rows bound", run.idleUntil { binding.rv.findViewHolderForAdapterPosition(last) != null })
    }

    @Test
    fun friendsAndFollowersRowsShowOnTheProfile() {
        run = ProgramRun("alice", "password1").start()
        (run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView).selectedItemId = R.id.action_profile
        val binding = FragmentProfileBinding.bind(run.await<ProfileFragment>().requireView())
        // A lambda, so each call reads the adapter's current list rather than the one present when
        // it was set up.
        val items = { (binding.rv.adapter as ListDelegationAdapter).currentList }

        // alice follows bob and carol, and both follow her: a friends row and a followers row
        assertTrue(run.idleUntil { items().count { it is ContentSection.ProfileFriendsOrFollowers } == 2 })
        // indexOfLast picks the lower of the two rows in the list.
        val row = items().indexOfLast { it is ContentSection.ProfileFriendsOrFollowers }
        binding.rv.scrollToPosition(row)
        // The row must bind to the user list holder, not to any other row type.
        assertTrue("row bound", run.idleUntil { binding.rv.findViewHolderForAdapterPosition(row) is UserListDelegate.UserListViewHolder })
    }

    @Test
    fun otherUsersProfileAndAHiddenOne() {
        run = ProgramRun("bob", "secret42").start()
        // The analytics object is needed to build the profile screens below.
        val analytics = run.koin<DrareRioAnalytics>()

        val alice = FragmentProfileBinding.bind(
            run.open<ProfileFragment>(Screens.userProfileScreen(analytics, "test", "alice", null, null, false)).requireView()
        )
        assertTrue(run.idleUntil { alice.tvCount.text == "alice" && (alice.rv.adapter?.itemCount ?: 0) > 1 })
        // Another user's profile shows the add or remove friend button.
        assertTrue(alice.btnAddOrRemoveFriend.isVisible())
        // No view drawn above the others (the navigation bar's decorator) covers the header: with no
        // inset, as here, nor with a navigation bar at the bottom.
        val root = alice.root
        // Keeps the root's direct children that are shown, have a greater z than the avatar and
        // overlap its vertical span: with the avatar from 0 to 100 and a child from 90 to 200, 90
        // < 100 and 0 < 200, so that child counts.
        val over = { root.children.filter { it.isShown && it.z > alice.avatar.z && it.top < alice.avatar.bottom && alice.avatar.top < it.bottom }.toList() }
        assertEquals(emptyList<View>(), over())
        // A bottom navigation bar inset of 48 is applied by hand, as the system would on a device
        // with a navigation bar.
        ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build())
        // The overlap is measured again only after the layout the insets asked for has run.
        assertTrue(run.idleUntil { !root.isLayoutRequested })
        assertEquals(emptyList<View>(), over())

        // carol shows her profile to the users she follows only, and she follows alice alone.
        val carol = FragmentProfileBinding.bind(
            run.open<ProfileFragment>(Screens.userProfileScreen(analytics, "test", "carol", null, null, false)).requireView()
        )
        val adapter = { carol.rv.adapter as ListDelegationAdapter }
        // A hidden profile's list holds the empty item alone, with no blocks.
        assertTrue(run.idleUntil { adapter().currentList == listOf(GlobalSearchEmptyItem) })
        // The header still names her even though her blocks are hidden.
        assertEquals("carol", carol.tvCount.text.toString())
    }

    @Test
    fun moreMenuNamesGivingProAndSharesTheProfileLink() {
        run = ProgramRun("alice", "password1").start()
        val bob = FragmentProfileBinding.bind(
            run.open<ProfileFragment>(Screens.userProfileScreen(run.koin<DrareRioAnalytics>(), "test", "bob", null, null, false)).requireView()
        )
        // The more button appears only once the profile has loaded.
        assertTrue(run.idleUntil { bob.btnMenuMore.isVisible() })
        bob.btnMenuMore.performClick()
        var menu: ListView? = null
        // The popup opens in a window of its own, so it is found by scanning window roots rather
        // than through the fragment's views.
        assertTrue(run.idleUntil { menu = popupMenu(); menu != null })
        // Each row of the popup list is a MenuItem, read through the ListView's adapter.
        val items = (0 until menu!!.adapter.count).map { menu!!.adapter.getItem(it) as MenuItem }
        // On another user's profile the overflow follow item is titled Give PRO.
        assertEquals("Give PRO", items.single { it.itemId == R.id.action_overflow_follow }.title.toString())

        // Clicks the share row by its position in the popup list.
        menu!!.performItemClick(null, items.indexOfFirst { it.itemId == R.id.action_overflow_share }, 0)
        var shared: Intent? = null
        // The share starts an activity; the Robolectric shadow records it, and the test polls
        // until one is recorded.
        assertTrue(run.idleUntil { shared = shadowOf(run.activity).nextStartedActivity; shared != null })
        // The started intent is a chooser, which carries the share intent in EXTRA_INTENT; the
        // link is that inner intent's EXTRA_TEXT.
        val text = shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Any host over http or https is accepted, as long as the path is /profile/bob.
        assertTrue(text, text.matches(Regex("https?://[^/]+/profile/bob")))
    }

    /** The list of the popup menu shown last (a window of its own). */
    private fun popupMenu(): ListView? {
        // WindowManagerGlobal is reached by reflection because its instance and its list of window
        // root views are not public API.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        // mViews holds the root view of each open window.
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        // The last window holding a ListView whose first row is a MenuItem is taken as the newest
        // popup; empty lists and lists of other rows are skipped.
        return roots.filterIsInstance<View>().mapNotNull { it.list() }.lastOrNull { it.adapter?.count?.let { n -> n > 0 && it.adapter.getItem(0) is MenuItem } == true }
    }

    /**
     * Depth-first: returns the view itself if it is a ListView, else the first ListView found
     * among its children in order, else null.
     */
    private fun View.list(): ListView? = this as? ListView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).list() } }

    /**
     * Compares against VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private fun android.view.View.isVisible() = visibility == android.view.View.VISIBLE
}
