/*
 * Covers friends and followers lists, friend search, and following or unfollowing from a profile,
 * with alice in one test and carol in the other. list opens the friends host for a list type,
 * reads the logins its FriendsFragment shows and exits, so each call leaves the navigation where
 * it found it. The search test types into the host's search field and reads results from the
 * search fragment. The follow test changes carol's relation to bob from his profile and checks the
 * friends list after each change.
 */
package ru.drarerio.app.ui.navigation.profile.friends

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.friends.FriendsListType
import app.navigation.screens.Screens
import app.ui.adapters.UserItemDelegate
import app.ui.model.UserItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.BaseListFragmentBinding
import ru.drarerio.app.databinding.FragmentFriendsHostBinding
import ru.drarerio.app.databinding.FragmentFriendsSearchBinding
import ru.drarerio.app.databinding.FragmentProfileBinding
import ru.drarerio.app.ui.navigation.profile.ProfileFragment

/** U43: friends and followers lists, finding a friend, following and unfollowing from a profile. */
@RunWith(RobolectricTestRunner::class)
class FriendsJobTest {
    private lateinit var run: ProgramRun

    @After
    fun close() = run.close()

    /**
     * Logins of user rows only; progress and other rows are skipped.
     */
    private fun logins(adapter: ListDelegationAdapter) = adapter.currentList.filterIsInstance<UserItem>().map { it.user.login }

    /** Opens the host as the profile does and returns the logins its list shows. */
    private fun list(type: FriendsListType): List<String> {
        run.open<FriendsHostFragment>(Screens.friendsHostScreen(run.koin<DrareRioAnalytics>(), "test", null, type, false, false))
        val adapter = BaseListFragmentBinding.bind(run.await<FriendsFragment>().requireView()).rv.adapter as ListDelegationAdapter
        // Not asserted; on a timeout an empty list is returned and the caller's comparison fails.
        run.idleUntil { logins(adapter).isNotEmpty() }
        // The exit runs after the logins are read, closing the host again.
        return logins(adapter).also { run.globalRouter().exit() }
    }

    @Test
    fun friendsFollowersAndSearch() {
        run = ProgramRun("alice", "password1").start()
        // Sorted, since the order the list shows is not checked.
        assertEquals(listOf("bob", "carol"), list(FriendsListType.FRIENDS).sorted())
        assertEquals(listOf("bob", "carol"), list(FriendsListType.FOLLOWERS).sorted())

        val host = run.open<FriendsHostFragment>(Screens.friendsHostScreen(run.koin<DrareRioAnalytics>(), "test", null, FriendsListType.FRIENDS, false, false))
        val hostBinding = FragmentFriendsHostBinding.bind(host.requireView())
        // Fires the search action as if tapped in the toolbar, which opens the search fragment.
        hostBinding.toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        val search = FragmentFriendsSearchBinding.bind(run.await<FriendsSearchFragment>().requireView())
        // The query is typed in the host's field; the results appear in the search fragment's
        // list.
        hostBinding.etSearch.setText("car")
        val adapter = search.rv.adapter as ListDelegationAdapter
        // Compared as a set, so the test checks which logins appear, not how often.
        assertTrue(run.idleUntil { logins(adapter).toSet() == setOf("carol") })

        // A query that matches nobody says so.
        hostBinding.etSearch.setText("zzz")
        // A query with no match shows the empty text and no rows at all.
        assertTrue(run.idleUntil { search.firstTextView.visibility == View.VISIBLE && adapter.itemCount == 0 })
        assertEquals(host.getString(R.string.empty), search.firstTextView.text.toString())

        // A found row, tapped through the window, opens that profile.
        hostBinding.etSearch.setText("car")
        assertTrue(run.idleUntil { logins(adapter).toSet() == setOf("carol") })
        // The first user row, whatever non-user rows come before it.
        val carol = adapter.currentList.indexOfFirst { it is UserItem }
        // Her row must be bound before it can be tapped.
        assertTrue(run.idleUntil { search.rv.findViewHolderForAdapterPosition(carol) != null })
        run.tap(search.rv.findViewHolderForAdapterPosition(carol)!!.itemView)
        val found = FragmentProfileBinding.bind(run.await<ProfileFragment>().requireView())
        assertTrue(run.idleUntil { found.tvCount.text.toString() == "carol" })
        // Leaves carol's profile.
        run.globalRouter().exit()

        // A friend's row opens his profile.
        run.open<FriendsHostFragment>(Screens.friendsHostScreen(run.koin<DrareRioAnalytics>(), "test", null, FriendsListType.FRIENDS, false, false))
        // A new host is opened; its first row is awaited below.
        val rows = BaseListFragmentBinding.bind(run.await<FriendsFragment>().requireView()).rv
        // Until the list loads, its one row is the progress row, which opens nothing.
        assertTrue(run.idleUntil { rows.findViewHolderForAdapterPosition(0) is UserItemDelegate.UserViewHolder })
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val profile = FragmentProfileBinding.bind(run.await<ProfileFragment>().requireView())
        // Either friend may come first, so either login is accepted.
        assertTrue(run.idleUntil { profile.tvCount.text.toString() in setOf("bob", "carol") })
    }

    @Test
    fun followAndUnfollowFromProfile() {
        run = ProgramRun("carol", "carol-pass").start()
        // Before any change carol's friends list holds alice alone.
        assertEquals(listOf("alice"), list(FriendsListType.FRIENDS))
        val bob = FragmentProfileBinding.bind(
            run.open<ProfileFragment>(Screens.userProfileScreen(run.koin<DrareRioAnalytics>(), "test", "bob", null, null, false)).requireView()
        )

        // An enabled button is taken as the profile having loaded; the wait is not asserted.
        run.idleUntil { bob.btnAddOrRemoveFriend.isEnabled }
        bob.btnAddOrRemoveFriend.performClick()
        // The button is enabled again once the follow request is done.
        run.idleUntil { bob.btnAddOrRemoveFriend.isEnabled }
        // Leaves bob's profile so that list opens its host over the previous screen.
        run.globalRouter().exit()
        // Following bob adds him to carol's friends.
        assertEquals(listOf("alice", "bob"), list(FriendsListType.FRIENDS).sorted())

        val again = FragmentProfileBinding.bind(
            run.open<ProfileFragment>(Screens.userProfileScreen(run.koin<DrareRioAnalytics>(), "test", "bob", null, null, false)).requireView()
        )
        run.idleUntil { again.btnAddOrRemoveFriend.isEnabled }
        again.btnAddOrRemoveFriend.performClick()
        // Unfollowing asks for confirmation first; the positive button below confirms it.
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog left the button enabled, so the removal has landed once the button offers to add again.
        val add = again.root.context.getString(R.string.add_friend_btn_title)
        assertTrue(run.idleUntil { again.btnAddOrRemoveFriend.isEnabled && again.tvFriendStatus.text.toString() == add })
        // Leaves the profile before the list is read again.
        run.globalRouter().exit()
        // After unfollowing, bob is gone and alice remains.
        assertEquals(listOf("alice"), list(FriendsListType.FRIENDS))
    }
}
