package ru.drarerio.app.ui.navigation.profile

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
        val nav = run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView
        nav.selectedItemId = R.id.action_profile

        val binding = FragmentProfileBinding.bind(run.await<ProfileFragment>().requireView())

        assertTrue(run.idleUntil { binding.tvCount.text == "alice" && (binding.rv.adapter?.itemCount ?: 0) > 1 })
        assertTrue(binding.tvStatusMovies.text.toString(), binding.tvStatusMovies.text.startsWith("1 "))
        assertTrue("rows bound", run.idleUntil { binding.rv.childCount > 1 })
    }

    @Test
    fun friendsAndFollowersRowsShowOnTheProfile() {
        run = ProgramRun("alice", "password1").start()
        (run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView).selectedItemId = R.id.action_profile
        val binding = FragmentProfileBinding.bind(run.await<ProfileFragment>().requireView())
        val items = { (binding.rv.adapter as ListDelegationAdapter).currentList }

        // alice follows bob and carol, and both follow her: a friends row and a followers row
        assertTrue(run.idleUntil { items().count { it is ContentSection.ProfileFriendsOrFollowers } == 2 })
        val row = items().indexOfLast { it is ContentSection.ProfileFriendsOrFollowers }
        binding.rv.scrollToPosition(row)
        assertTrue("row bound", run.idleUntil { binding.rv.findViewHolderForAdapterPosition(row) is UserListDelegate.UserListViewHolder })
    }

    @Test
    fun otherUsersProfileAndAHiddenOne() {
        run = ProgramRun("bob", "secret42").start()
        val analytics = run.koin<DrareRioAnalytics>()

        val alice = FragmentProfileBinding.bind(
            run.open<ProfileFragment>(Screens.userProfileScreen(analytics, "test", "alice", null, null, false)).requireView()
        )
        assertTrue(run.idleUntil { alice.tvCount.text == "alice" && (alice.rv.adapter?.itemCount ?: 0) > 1 })
        assertTrue(alice.btnAddOrRemoveFriend.isVisible())

        // carol shows her profile to the users she follows only, and she follows alice alone.
        val carol = FragmentProfileBinding.bind(
            run.open<ProfileFragment>(Screens.userProfileScreen(analytics, "test", "carol", null, null, false)).requireView()
        )
        val adapter = { carol.rv.adapter as ListDelegationAdapter }
        assertTrue(run.idleUntil { adapter().currentList == listOf(GlobalSearchEmptyItem) })
        assertEquals("carol", carol.tvCount.text.toString())
    }

    private fun android.view.View.isVisible() = visibility == android.view.View.VISIBLE
}
