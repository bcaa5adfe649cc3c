package ru.drarerio.app.ui.userlists.main

import app.diff.ListDelegationAdapter
import app.navigation.screens.Screens
import app.network.SettingsStore
import app.ui.model.UserListState
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.time.Duration
import ru.drarerio.app.R
import ru.drarerio.app.StubRpc
import ru.drarerio.app.centreInWindow
import ru.drarerio.app.touch
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.BottomSheetUserListActionsBinding
import ru.drarerio.app.databinding.DialogAddToListBinding
import ru.drarerio.app.databinding.DialogCreateUserListBinding
import ru.drarerio.app.databinding.FragmentUserListBinding
import ru.drarerio.app.databinding.FragmentUserListsBinding
import ru.drarerio.app.databinding.FragmentUserListItemsBinding
import ru.drarerio.app.databinding.ItemMovieInSearchBinding
import app.domain.MovieSummaryItem
import ru.drarerio.app.ui.userlists.itemslist.UserListItemsFragment
import ru.drarerio.app.ui.userlists.userlist.UserListFragment
import ru.drarerio.app.ui.showhost.show.ShowFragment
import ru.drarerio.app.ui.navigation.profile.ProfileFragment
import app.ui.model.ShowSmallItem
import android.content.Intent
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ui.userlists.CreateUpdateUserListBottomSheetFragment
import ru.drarerio.app.ui.userlists.UserListActionsBottomSheet
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.addtolist.AddToListBottomSheetFragment

/**
 * U47: the own user lists, as the profile opens them: create a list through its sheet, rename and
 * delete it through the list's actions, reorder the lists by dragging, against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class UserListsJobTest {
    private val run = ProgramRun("bob", "secret42").start()

    init {
        // PRO in the app: the signed-in program keeps no PRO flag of its own.
        run.koin<SettingsStore>().setPro(true)
    }

    @After
    fun close() = run.close()

    private fun UserListsFragment.lists(): List<UserListState.UserList> =
        (FragmentUserListsBinding.bind(requireView()).recyclerView.adapter as ListDelegationAdapter).currentList
            .filterIsInstance<UserListState.UserList>()

    private fun UserListsFragment.titles(): List<String?> = lists().map { it.title }

    private fun UserListsFragment.row(title: String?): android.view.View {
        val rv = FragmentUserListsBinding.bind(requireView()).recyclerView
        val position = (rv.adapter as ListDelegationAdapter).currentList
            .indexOfFirst { if (title == null) it !is UserListState.UserList else it is UserListState.UserList && it.title == title }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The button of this dialog view tree that shows the text. */
    private fun android.view.View.button(text: String): android.view.View? = when {
        this is android.widget.Button && this.text.toString() == text -> this
        this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).button(text) }
        else -> null
    }

    @Test
    fun createRenameAndDeleteAList() {
        val fragment = run.open<UserListsFragment>(Screens.userListsScreen(null, run.koin(), "test"), run.tabRouter("new"))
        assertTrue(run.idleUntil { fragment.titles() == listOf("Space picks") })

        // The first row creates a list.
        run.tap(fragment.row(null))
        val sheet = run.await<CreateUpdateUserListBottomSheetFragment>()
        val form = DialogCreateUserListBinding.bind(sheet.requireView())
        form.etListTitle.setText("Late night")
        // A tap on the switch, which shows the list as public, makes it private.
        assertTrue(form.toggleSwitch.isChecked())
        run.tap(form.toggleSwitch)
        assertTrue(run.idleUntil { !form.toggleSwitch.isChecked() })
        form.saveButton.performClick()
        assertTrue(run.idleUntil { fragment.titles() == listOf("Late night", "Space picks") })
        assertTrue(fragment.lists().first { it.title == "Late night" }.isPrivate)

        // Opened, the new list has no items: it says it is empty, not that it is loading; its back
        // button returns.
        run.tap(fragment.row("Late night"))
        val empty = FragmentUserListBinding.bind(run.await<UserListFragment>().requireView())
        assertTrue(run.idleUntil { empty.toolbar.title == "Late night" && empty.tvError.visibility == View.VISIBLE })
        assertTrue(empty.tvError.text.toString() == fragment.getString(R.string.empty))
        (0 until empty.toolbar.childCount).map { empty.toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        assertTrue(run.idleUntil { fragment.isVisible && fragment.titles().contains("Late night") })

        // Renamed through the list's actions and the same sheet.
        fragment.row("Late night").performLongClick()
        val edit = run.await<UserListActionsBottomSheet>()
        BottomSheetUserListActionsBinding.bind(edit.requireView()).btnUpdate.performClick()
        var editSheet: CreateUpdateUserListBottomSheetFragment? = null
        assertTrue(run.idleUntil { editSheet = run.visibleFragments().filterIsInstance<CreateUpdateUserListBottomSheetFragment>().lastOrNull { it !== sheet }; editSheet != null })
        DialogCreateUserListBinding.bind(editSheet!!.requireView()).run {
            etListTitle.setText("Late nights")
            saveButton.performClick()
        }
        assertTrue(run.idleUntil { fragment.titles() == listOf("Late nights", "Space picks") })

        fragment.row("Late nights").performLongClick()
        var actions: UserListActionsBottomSheet? = null
        assertTrue(run.idleUntil { actions = run.visibleFragments().filterIsInstance<UserListActionsBottomSheet>().lastOrNull { it !== edit }; actions != null })
        val sheetDialog = actions!!.dialog
        BottomSheetUserListActionsBinding.bind(actions!!.requireView()).btnRemoveItem.performClick()
        var delete: android.view.View? = null
        // The delete dialog, not the actions sheet, whose remove button reads the same.
        assertTrue(run.idleUntil { delete = ShadowDialog.getLatestDialog()?.takeIf { it !== sheetDialog }?.window?.decorView?.button(fragment.getString(ru.drarerio.app.R.string.delete)); delete != null })
        delete!!.performClick()
        assertTrue(run.idleUntil { fragment.titles() == listOf("Space picks") })

        // Reopened: the new screen, which may show after the first one is found.
        run.tabRouter("new").navigateTo(Screens.userListsScreen(null, run.koin(), "test"))
        assertTrue(run.idleUntil {
            run.visibleFragments().filterIsInstance<UserListsFragment>().lastOrNull { it !== fragment }?.titles() == listOf("Space picks")
        })
    }

    private fun AddToListBottomSheetFragment.rows(): List<UserListState.UserList> =
        (DialogAddToListBinding.bind(requireView()).recyclerView.adapter as ListDelegationAdapter).currentList
            .filterIsInstance<UserListState.UserList>()

    private fun addToListSheet(): AddToListBottomSheetFragment {
        // As the movie screen shows it.
        AddToListBottomSheetFragment.newInstance(2, UserListContentType.MOVIE)
            .show(run.activity.supportFragmentManager, "MovieFragment")
        return run.await()
    }

    @Test
    fun addAMovieToAListOpenAndShareIt() {
        val sheet = addToListSheet()
        assertTrue(run.idleUntil { sheet.rows().any { it.title == "Space picks" } })
        // Cached lists show first; the server's answer replaces them.
        run.idle(1000)
        val position = (DialogAddToListBinding.bind(sheet.requireView()).recyclerView.adapter as ListDelegationAdapter)
            .currentList.indexOfFirst { it is UserListState.UserList && it.title == "Space picks" }
        DialogAddToListBinding.bind(sheet.requireView()).recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertTrue(run.idleUntil { sheet.rows().first { it.title == "Space picks" }.state == UserListState.ListAddState.ADDED })
        sheet.dismiss()

        val again = addToListSheet()
        assertTrue(run.idleUntil { again !== sheet && again.rows().firstOrNull { it.title == "Space picks" }?.state == UserListState.ListAddState.ADDED })
        again.dismiss()

        // The list opens from its row on the lists screen, tapped through the window, with its title; its
        // link is shared.
        val lists = run.open<UserListsFragment>(Screens.userListsScreen(null, run.koin(), "test"), run.tabRouter("new"))
        assertTrue(run.idleUntil { lists.titles() == listOf("Space picks") })
        run.tap(lists.row("Space picks"))
        val list = run.await<UserListFragment>()
        val binding = FragmentUserListBinding.bind(list.requireView())
        assertTrue(run.idleUntil { binding.toolbar.title == "Space picks" })
        binding.toolbar.menu.performIdentifierAction(ru.drarerio.app.R.id.action_menu_share, 0)
        assertTrue(run.idleUntil { shadowOf(run.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        val shared = shadowOf(run.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("3"))

        // Its author's row, tapped through the window, opens the author's profile.
        run.tap(binding.tvLogin)
        run.await<ProfileFragment>()
        run.globalRouter().exit()
        assertTrue(run.idleUntil { list.isVisible })

        // Its show opens from its row on the page shown: a tap through the window on the row's cover.
        val shows = list.childFragmentManager.fragments.filterIsInstance<UserListItemsFragment>()
            .map { FragmentUserListItemsBinding.bind(it.requireView()).recyclerView }
            .first { IntArray(2).also(it::getLocationInWindow)[0] == 0 }
        fun showRow() = (shows.adapter as ListDelegationAdapter).currentList.indexOfFirst { it is ShowSmallItem }
        assertTrue(run.idleUntil { showRow() >= 0 && shows.findViewHolderForAdapterPosition(showRow()) != null })
        run.tap(shows.findViewHolderForAdapterPosition(showRow())!!.itemView.findViewById<View>(R.id.cover))
        assertTrue(run.await<ShowFragment>().requireArguments().getInt("arg_show_id") == 3)
    }

    @Test
    fun addAnEpisodeToFavoritesFromTheSheet() {
        // As the episode screen shows it; the favourites row comes first, not added.
        AddToListBottomSheetFragment.newInstance(101, UserListContentType.EPISODE)
            .show(run.activity.supportFragmentManager, "EpisodeFragment")
        val rv = DialogAddToListBinding.bind(run.await<AddToListBottomSheetFragment>().requireView()).recyclerView
        fun favorite() = (rv.adapter as ListDelegationAdapter).currentList.indexOfFirst { it is UserListState.Favorite }
        assertTrue(run.idleUntil { favorite() >= 0 && rv.findViewHolderForAdapterPosition(favorite()) != null })
        rv.findViewHolderForAdapterPosition(favorite())!!.itemView.performClick()
        val rpc = StubRpc(run.server)
        val token = rpc.token("bob", "secret42")!!
        assertTrue(run.idleUntil {
            rpc.call(token, "lists.Episodes", """{"list":"favorites"}""")!!.asJsonArray.any { it.asJsonObject["episode"].asJsonObject["id"].asInt == 101 }
        })
    }

    /** A finger's long press at (x, y) through the window, five moves of [step], then its release. */
    private fun drag(x: Float, y: Float, step: Float) {
        val down = SystemClock.uptimeMillis()
        run.touch(MotionEvent.ACTION_DOWN, x, y, down)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300L))
        for (i in 1..5) {
            run.touch(MotionEvent.ACTION_MOVE, x, y + i * step, down)
            run.idle(200)
        }
        run.touch(MotionEvent.ACTION_UP, x, y + 5 * step, down)
    }

    @Test
    fun dragAListByItsHandleBelowAnother() {
        // PRO is the test's own doing, on the server as in the app (init).
        run.server.setPro("bob", 90)
        val rpc = StubRpc(run.server)
        val token = rpc.token("bob", "secret42")!!
        rpc.call(token, "user.ListCreate", """{"title":"Late night"}""")
        fun onServer() = rpc.call(token, "user.ListGetPublic")!!.asJsonArray.map { it.asJsonObject["title"].asString }
        val fragment = run.open<UserListsFragment>(Screens.userListsScreen(null, run.koin(), "test"), run.tabRouter("new"))
        assertTrue(run.idleUntil { fragment.titles().size == 2 })
        val before = fragment.titles()

        // The second list, held by its handle (the long press there starts the drag), goes up one row, so
        // the first ends below it. (Dragged down, it reaches the list's bottom edge, where ItemTouchHelper's
        // edge scroll never ends on the paused looper.)
        val row = fragment.row(before[1])
        val (x, y) = row.findViewById<View>(R.id.ivDragHandle).centreInWindow()
        drag(x, y, -row.height / 4f)

        assertTrue(run.idleUntil { fragment.titles() == before.reversed() })
        assertTrue(run.idleUntil { onServer() == before.reversed() })
    }

    @Test
    @Config(qualifiers = "h2400dp") // both movie rows show in full, and the drag stays inside the list
    fun dragAMovieByItsHandleBelowAnother() {
        val rpc = StubRpc(run.server)
        rpc.call(rpc.token("bob", "secret42")!!, "user.ListAddTo", """{"listId":3,"movieId":2}""")
        val lists = run.open<UserListsFragment>(Screens.userListsScreen(null, run.koin(), "test"), run.tabRouter("new"))
        assertTrue(run.idleUntil { lists.titles() == listOf("Space picks") })
        run.tap(lists.row("Space picks"))
        val list = run.await<UserListFragment>()
        val tabs = FragmentUserListBinding.bind(list.requireView()).tabLayout
        val pager = FragmentUserListBinding.bind(list.requireView()).viewPager
        fun moviesTab() = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { it.text == list.getString(R.string.movies) }
        assertTrue(run.idleUntil { (moviesTab()?.view?.width ?: 0) > 0 })
        run.tap(moviesTab()!!.view)
        // The movies' page, once the pager has slid it on screen (the slide runs as the pager draws; here nothing draws).
        fun pages() = run.visibleFragments().filterIsInstance<UserListItemsFragment>().map { FragmentUserListItemsBinding.bind(it.requireView()).recyclerView }
        fun android.view.View.movies() = ((this as androidx.recyclerview.widget.RecyclerView).adapter as ListDelegationAdapter).currentList.filterIsInstance<MovieSummaryItem>().map { it.movie.movie.id }
        assertTrue(run.idleUntil { pager.computeScroll(); pages().any { it.movies().size == 2 && it.getGlobalVisibleRect(android.graphics.Rect()) } })
        val rv = pages().first { it.movies().size == 2 }
        val before = rv.movies()

        // The first movie, held by the handle its row shows, goes down one row.
        val row = rv.findViewHolderForAdapterPosition((rv.adapter as ListDelegationAdapter).currentList.indexOfFirst { it is MovieSummaryItem })!!.itemView
        val (x, y) = ItemMovieInSearchBinding.bind(row).ivDragHandle.centreInWindow()
        drag(x, y, row.height / 4f)
        assertTrue(run.idleUntil { rv.movies() == before.reversed() })
    }
}
