/*
 * Exercises the search screen against the test server: typing into its input field, switching
 * tabs, opening a found user's profile, and sorting found shows through the filter screens. Each
 * test starts the run, opens SearchFragment on the "new" tab router, then waits with idleUntil for
 * the visible lists to settle before asserting. The helpers at the end read items straight from
 * ListDelegationAdapter instances: items gathers them from every shown RecyclerView under a view,
 * listItems reads one list, and rowOf scrolls one list until the matching row has a view holder to
 * click.
 */
package ru.drarerio.app.ui.navigation.search

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDelegationAdapter
import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.Sorting
import app.filters2.ValueItem
import app.ui.model.ListItem
import app.ui.model.MessageItem
import app.ui.model.SearchShowItem
import app.ui.model.UiPersonSummary
import app.ui.model.UserItem
import app.ui.model.UserListHeader
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentFiltersBaseBinding
import ru.drarerio.app.databinding.FragmentFriendsSearchBinding
import ru.drarerio.app.databinding.FragmentProfileBinding
import ru.drarerio.app.ui.navigation.profile.ProfileFragment
import ru.drarerio.app.ui.showfilters.filterslist.FiltersFragment
import ru.drarerio.app.ui.showfilters.filtervalues.FilterValuesFragment
import ru.drarerio.app.ui.showfilters.sortvalues.SortValuesFragment
import app.navigation.screens.Screens

/** U25: the search screen finds shows, actors and users by the typed query; a query that matches nothing lists none. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    /**
     * JUnit makes a fresh test instance per test method, so each test gets its own run; each test
     * calls start itself.
     */
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun typedQueryFindsShows() {
        run.start()
        val search = run.open<SearchFragment>(Screens.searchScreen(run.koin(), "test", null), run.tabRouter("new"))
        val input = search.requireView().findViewById<EditText>(R.id.input)
        input.setText("harbor")
        // This wait's result is not asserted, so the assertion after it is what fails the test and
        // reports the titles actually shown.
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
        // Found by equality among the page's items, so the expected MessageItem must match the
        // shown one field for field.
        val empty = MessageItem("", R.string.movies_list_item_empty)
        assertTrue(run.idleUntil { people().isEmpty() && empty in items(search.requireView()) })
    }

    @Test
    fun usersPageFindsUserAndOpensProfile() {
        run.start()
        val search = run.open<SearchFragment>(Screens.searchScreen(run.koin(), "test", null), run.tabRouter("new"))
        search.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        search.requireView().findViewById<EditText>(R.id.input).setText("car")
        // single() fails unless exactly one users page is among the search fragment's child
        // fragments.
        val page = search.childFragmentManager.fragments.filterIsInstance<UserSearchPageFragment>().single()
        val rv = FragmentFriendsSearchBinding.bind(page.requireView()).rv
        val adapter = rv.adapter as ListDelegationAdapter
        // Alice's friend carol first, then the server's search over all users.
        val expected = listOf("FRIENDS", "carol", "ALL_USERS", "carol")
        // Each row becomes the user's login for a UserItem, the scope's enum name for a
        // UserListHeader, and null for anything else, so rows compare directly with expected.
        fun rows() = adapter.currentList.map { (it as? UserItem)?.user?.login ?: (it as? UserListHeader)?.scope?.name }
        // Also waits for four laid-out children, so the click below finds a real view at child
        // index 3.
        run.idleUntil { rows() == expected && rv.childCount == expected.size }
        assertEquals(expected, rows())

        // Child index 3 is the all-users carol row, matching the fourth entry of expected while
        // the list is unscrolled.
        rv.getChildAt(3).performClick()
        val profile = FragmentProfileBinding.bind(run.await<ProfileFragment>().requireView())
        // tvCount is expected to read carol's login, which shows that the tapped row opened
        // carol's profile.
        assertTrue(run.idleUntil { profile.tvCount.text.toString() == "carol" })
    }

    /** The filters' sorting row sorts the found shows; genre Drama by year, newest first, then ascending. */
    @Test
    fun filtersSortShowsByYear() {
        run.start()
        val search = run.open<SearchFragment>(Screens.searchScreen(run.koin(), "test", null), run.tabRouter("new"))
        search.requireView().findViewById<EditText>(R.id.input).setText("r")
        fun titles() = shows(search).map { it.show.title }
        // The query "r" matches four shows before any filter; the Drama genre later cuts them to
        // the three in newestFirst.
        run.idleUntil { titles().size == 4 }
        // Reused twice: waits for the filter button to show, taps it, and returns the filters list
        // once a genre row is loaded.
        fun openFilters(): RecyclerView {
            val button = search.requireView().findViewById<View>(R.id.filter)
            assertTrue(run.idleUntil { button.isShown })
            button.performClick()
            val list = FragmentFiltersBaseBinding.bind(run.await<FiltersFragment>().requireView()).rvValues
            run.idleUntil { listItems(list).any { it is Filter && it.alias == FilterAlias.GENRE } }
            return list
        }

        val filtersList = openFilters()
        // Reset clears the filters only: the sorting row's value doesn't offer it.
        run.idle()
        assertFalse(FragmentFiltersBaseBinding.bind(run.await<FiltersFragment>().requireView()).btnReset.isEnabled)
        rowOf(filtersList) { it is Filter && it.alias == FilterAlias.GENRE }.performClick()
        val values = run.await<FilterValuesFragment>()
        val valuesBinding = FragmentFiltersBaseBinding.bind(values.requireView())
        run.idleUntil { listItems(valuesBinding.rvValues).isNotEmpty() }
        rowOf(valuesBinding.rvValues) { it is ValueItem.FilterValue && it.title == "Drama" }.performClick()
        // Waits until Drama shows as active before applying, so the apply carries the selection.
        run.idleUntil { listItems(valuesBinding.rvValues).any { it is ValueItem.FilterValue && it.title == "Drama" && it.isActive } }
        valuesBinding.btnApplyValue.performClick()
        // Either state counts: after apply, the values screen may be removed or only hidden.
        run.idleUntil { !values.isAdded || !values.isVisible }

        // The sort screen opens from the filters' sorting row; year is picked, its order set, and both screens applied.
        fun sortByYear(filters: RecyclerView, order: ValueItem.SortingValue.SortingOrder) {
            assertTrue("no sorting row: ${listItems(filters)}", run.idleUntil { listItems(filters).any { it is Sorting } })
            rowOf(filters) { it is Sorting }.performClick()
            val sort = FragmentFiltersBaseBinding.bind(run.await<SortValuesFragment>().requireView())
            run.idleUntil { listItems(sort.rvValues).isNotEmpty() }
            rowOf(sort.rvValues) { it is ValueItem.SortingValue && it.alias == "year" }.performClick()
            assertTrue(run.idleUntil { listItems(sort.rvValues).any { it is ValueItem.SortingValue && it.alias == "year" && it.isActive } })
            val label = run.activity.getString(
                if (order == ValueItem.SortingValue.SortingOrder.DESCENDING) R.string.sort_type_descending else R.string.sort_type_ascending
            )
            if (sort.btnChangeSortType.text.toString() != label) sort.btnChangeSortType.performClick()
            assertTrue(run.idleUntil { sort.btnChangeSortType.text.toString() == label })
            sort.btnApplyValue.performClick()
            val shown = FragmentFiltersBaseBinding.bind(run.await<FiltersFragment>().requireView())
            run.idleUntil {
                // singleOrNull makes a sorting with zero or several values fail the check; the
                // genre part confirms the Drama choice survived the trip through the sort screen.
                listItems(shown.rvValues).any { it is Sorting && it.currentValues.singleOrNull()?.let { v -> v.alias == "year" && v.order == order } == true } &&
                    listItems(shown.rvValues).any { it is Filter && it.alias == FilterAlias.GENRE && it.currentValues.isNotEmpty() }
            }
            shown.btnApply.performClick()
        }

        // The first pass uses the filters screen still open after the genre step; the second pass
        // reopens it through openFilters.
        sortByYear(FragmentFiltersBaseBinding.bind(run.await<FiltersFragment>().requireView()).rvValues, ValueItem.SortingValue.SortingOrder.DESCENDING)
        // Three of the four "r" matches are Drama; descending by year puts Midnight Ledger first,
        // and the ascending pass expects exactly the reverse order.
        val newestFirst = listOf("Midnight Ledger", "Harbor Lights", "The Long Orbit")
        run.idleUntil { titles() == newestFirst }
        assertEquals(newestFirst, titles())

        sortByYear(openFilters(), ValueItem.SortingValue.SortingOrder.ASCENDING)
        run.idleUntil { titles() == newestFirst.reversed() }
        assertEquals(newestFirst.reversed(), titles())
    }

    /**
     * Finds the first matching item by adapter position, scrolls there and returns its item view.
     * When nothing matches, position is -1, no scroll happens, and the AssertionError lists the
     * items instead.
     */
    private fun rowOf(list: RecyclerView, match: (ListItem) -> Boolean): View {
        val position = listItems(list).indexOfFirst(match)
        if (position >= 0) list.scrollToPosition(position) // as a finger scrolls a row below the screen's edge into view
        run.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)?.itemView
            ?: throw AssertionError("no row $position of ${listItems(list)}")
    }

    /**
     * Reads items by index through getItem; a list whose adapter is not a ListDelegationAdapter
     * yields an empty list.
     */
    private fun listItems(list: RecyclerView): List<ListItem> =
        (list.adapter as? ListDelegationAdapter)?.let { a -> (0 until a.itemCount).map { a.getItem(it) } }.orEmpty()

    private fun shows(search: SearchFragment): List<SearchShowItem> = items(search.requireView()).filterIsInstance<SearchShowItem>()

    /**
     * Collects shown RecyclerViews depth first, nested ones included, and concatenates their items
     * in that order; lists that are not shown contribute nothing.
     */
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
