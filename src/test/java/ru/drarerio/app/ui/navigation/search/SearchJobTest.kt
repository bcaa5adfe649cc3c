package ru.drarerio.app.ui.navigation.search

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDelegationAdapter
import app.ui.model.ListItem
import app.ui.model.MessageItem
import app.ui.model.SearchShowItem
import app.ui.model.UiPersonSummary
import app.ui.model.UserItem
import app.ui.model.UserListHeader
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentFriendsSearchBinding
import ru.drarerio.app.databinding.FragmentProfileBinding
import ru.drarerio.app.ui.navigation.profile.ProfileFragment
import app.navigation.screens.Screens

/** U25: the search screen finds shows, actors and users by the typed query; a query that matches nothing lists none. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun typedQueryFindsShows() {
        run.start()
        val search = run.open<SearchFragment>(Screens.searchScreen(run.koin(), "test", null), run.tabRouter("new"))
        val input = search.requireView().findViewById<EditText>(R.id.input)
        input.setText("harbor")
        run.idleUntil { shows(search).map { it.show.title } == listOf("Harbor Lights") }
        assertEquals(listOf("Harbor Lights"), shows(search).map { it.show.title })

        input.setText("no such show")
        run.idleUntil { shows(search).isEmpty() }
        assertTrue(shows(search).isEmpty())

        // The people tab finds actors by name.
        search.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        input.setText("venn")
        fun people() = items(search.requireView()).filterIsInstance<UiPersonSummary>().map { it.name }
        run.idleUntil { people() == listOf("Clio Venn") }
        assertEquals(listOf("Clio Venn"), people())

        // No actor found: the page's own message in place of the list.
        input.setText("zzz")
        val empty = MessageItem("", R.string.movies_list_item_empty)
        assertTrue(run.idleUntil { people().isEmpty() && empty in items(search.requireView()) })
    }

    @Test
    fun usersPageFindsUserAndOpensProfile() {
        run.start()
        val search = run.open<SearchFragment>(Screens.searchScreen(run.koin(), "test", null), run.tabRouter("new"))
        search.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        search.requireView().findViewById<EditText>(R.id.input).setText("car")
        val page = search.childFragmentManager.fragments.filterIsInstance<UserSearchPageFragment>().single()
        val rv = FragmentFriendsSearchBinding.bind(page.requireView()).rv
        val adapter = rv.adapter as ListDelegationAdapter
        // Alice's friend carol first, then the server's search over all users.
        val expected = listOf("FRIENDS", "carol", "ALL_USERS", "carol")
        fun rows() = adapter.currentList.map { (it as? UserItem)?.user?.login ?: (it as? UserListHeader)?.scope?.name }
        run.idleUntil { rows() == expected && rv.childCount == expected.size }
        assertEquals(expected, rows())

        rv.getChildAt(3).performClick()
        val profile = FragmentProfileBinding.bind(run.await<ProfileFragment>().requireView())
        assertTrue(run.idleUntil { profile.tvCount.text.toString() == "carol" })
    }

    private fun shows(search: SearchFragment): List<SearchShowItem> = items(search.requireView()).filterIsInstance<SearchShowItem>()

    private fun items(view: View): List<ListItem> {
        val lists = mutableListOf<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView && v.isShown) lists += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return lists.mapNotNull { it.adapter as? ListDelegationAdapter }.flatMap { a -> (0 until a.itemCount).map { a.getItem(it) } }
    }
}
