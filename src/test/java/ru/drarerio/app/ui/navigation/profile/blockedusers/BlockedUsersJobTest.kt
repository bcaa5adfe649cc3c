/*
 * Blocks and unblocks bob while alice watches his profile and the blocked users screen. The
 * profile's menu is a popup, so viewModel pulls the fragment's lazily created ProfileViewModel out
 * of its Kotlin delegate field by reflection, and the test calls blockUser and unblockUser on it
 * directly. blocked opens a new blocked users screen on each call, so each check reads a list
 * loaded after the last change. The globalRouter exits must match the screens opened, so the test
 * is back on the first profile before unblocking.
 */
package ru.drarerio.app.ui.navigation.profile.blockedusers

import android.view.View
import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.navigation.screens.Screens
import app.ui.model.UserItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentBlockedUsersBinding
import ru.drarerio.app.databinding.FragmentProfileBinding
import ru.drarerio.app.ui.navigation.profile.ProfileFragment
import ru.drarerio.app.ui.navigation.profile.ProfileViewModel

/** U46: blocking a user from his profile's menu lists him among the blocked users; unblocking clears the list. */
@RunWith(RobolectricTestRunner::class)
class BlockedUsersJobTest {
    private lateinit var run: ProgramRun

    @After
    fun close() = run.close()

    /** The ViewModel the profile's "more" menu calls (the menu is a popup Robolectric can't click). */
    @Suppress("UNCHECKED_CAST")
    private fun ProfileFragment.viewModel() =
        (javaClass.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }.get(this) as Lazy<ProfileViewModel>).value

    /**
     * Each call pushes a new screen on top; callers leave it with globalRouter().exit().
     */
    private fun blocked(): FragmentBlockedUsersBinding {
        val fragment = run.open<BlockedUsersFragment>(Screens.blockedUsersScreen(run.koin<DrareRioAnalytics>(), "test"))
        return FragmentBlockedUsersBinding.bind(fragment.requireView())
    }

    @Test
    fun blockAndUnblock() {
        run = ProgramRun("alice", "password1").start()
        val profile = run.open<ProfileFragment>(Screens.userProfileScreen(run.koin<DrareRioAnalytics>(), "test", "bob", null, null, false))
        val header = FragmentProfileBinding.bind(profile.requireView())
        // The more button showing is taken as the profile having loaded; the wait is not asserted.
        run.idleUntil { header.btnMenuMore.visibility == View.VISIBLE }

        profile.viewModel().blockUser()
        // The header's blocked container showing confirms the block on the profile.
        assertTrue(run.idleUntil { header.containerBlockedUser.visibility == View.VISIBLE })
        val list = blocked()
        val adapter = list.rv.adapter as ListDelegationAdapter
        assertTrue(run.idleUntil { adapter.currentList.isNotEmpty() })
        // Every row is cast to UserItem, so any other row type would fail the test.
        assertEquals(listOf("bob"), adapter.currentList.map { (it as UserItem).user.login })
        assertTrue("rows bound", run.idleUntil { list.rv.childCount > 0 })
        // His row, tapped through the window, opens his profile.
        run.tap(list.rv.getChildAt(0))
        var opened: ProfileFragment? = null
        // The profile opened from the row is the newest ProfileFragment other than the first bob
        // profile.
        assertTrue(run.idleUntil { opened = run.visibleFragments().filterIsInstance<ProfileFragment>().lastOrNull { it !== profile }; opened != null })
        assertTrue(run.idleUntil { FragmentProfileBinding.bind(opened!!.requireView()).tvCount.text.toString() == "bob" })
        // Leaves the second bob profile.
        run.globalRouter().exit()

        // Leaves the first blocked users screen, back to the first profile.
        run.globalRouter().exit()
        profile.viewModel().unblockUser()
        // The container hides once the unblock is applied.
        assertTrue(run.idleUntil { header.containerBlockedUser.visibility != View.VISIBLE })
        val empty = blocked()
        // An empty list is reported through tvReloadError, which here carries the blocked users
        // empty text rather than an error.
        assertTrue(run.idleUntil { empty.tvReloadError.visibility == View.VISIBLE })
        assertEquals(profile.getString(R.string.blocked_users_empty), empty.tvReloadError.text.toString())
    }
}
