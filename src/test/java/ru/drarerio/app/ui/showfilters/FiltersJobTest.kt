/*
 * Walks the whole filter path in a started program. A search is typed, the filter button opens the
 * filters list, the genre filter opens its values, one value is applied, and the search results
 * are read again. Screens are found with run.await, and rows are matched by their
 * ListDelegationAdapter items rather than by text. Each step waits for the next screen's list to
 * fill before clicking into it.
 */
package ru.drarerio.app.ui.showfilters

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDelegationAdapter
import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.ValueItem
import app.navigation.screens.Screens
import app.ui.model.ListItem
import app.ui.model.SearchShowItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentFiltersBaseBinding
import ru.drarerio.app.ui.navigation.search.SearchFragment
import ru.drarerio.app.ui.showfilters.filterslist.FiltersFragment
import ru.drarerio.app.ui.showfilters.filtervalues.FilterValuesFragment

/** U26: from the search screen's filter button, a genre picked and applied narrows the shows found. */
@RunWith(RobolectricTestRunner::class)
class FiltersJobTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun pickedGenreNarrowsSearchedShows() {
        run.start()
        val search = run.open<SearchFragment>(Screens.searchScreen(run.koin(), "test", null), run.tabRouter("new"))
        search.requireView().findViewById<EditText>(R.id.input).setText("r")
        // Returns the titles of the search rows in every shown list of the search view. Typing one
        // letter is expected to give four shows before any filter, though that wait is not
        // asserted.
        fun shows() = items(search.requireView()).filterIsInstance<SearchShowItem>().map { it.show.title }.toSet()
        run.idleUntil { shows().size == 4 }
        val button = search.requireView().findViewById<View>(R.id.filter)
        assertTrue(run.idleUntil { button.isShown })
        button.performClick()

        val filters = run.await<FiltersFragment>()
        val filtersList = FragmentFiltersBaseBinding.bind(filters.requireView()).rvValues
        run.idleUntil { items(filtersList).any { it is Filter } }
        val aliases = items(filtersList).filterIsInstance<Filter>().map { it.alias }
        assertTrue("filters: $aliases", FilterAlias.GENRE in aliases && FilterAlias.YEAR in aliases)
        rowOf(filtersList) { it is Filter && it.alias == FilterAlias.GENRE }.performClick()

        val values = run.await<FilterValuesFragment>()
        val valuesBinding = FragmentFiltersBaseBinding.bind(values.requireView())
        run.idleUntil { items(valuesBinding.rvValues).isNotEmpty() }
        rowOf(valuesBinding.rvValues) { it is ValueItem.FilterValue && it.title == "Science Fiction" }.performClick()
        run.idle()
        valuesBinding.btnApplyValue.performClick()
        // Waits until the values screen has been removed or hidden, before the filters list is
        // looked up again.
        run.idleUntil { !values.isAdded || !values.isVisible }
        // The pick reaches the filters list from a background update; apply once it shows there.
        val shown = FragmentFiltersBaseBinding.bind(run.await<FiltersFragment>().requireView())
        run.idleUntil { items(shown.rvValues).any { it is Filter && it.alias == FilterAlias.GENRE && it.currentValues.isNotEmpty() } }
        shown.btnApply.performClick()

        run.idleUntil { shows() == setOf("Quantum Bakery", "The Long Orbit") }
        assertEquals(setOf("Quantum Bakery", "The Long Orbit"), shows())
    }

    private fun rowOf(list: RecyclerView, match: (ListItem) -> Boolean): View {
        // indexOfFirst gives -1 when no item matches. No view holder exists there, so the wait
        // cannot succeed, and the AssertionError below prints the list's items.
        val position = items(list).indexOfFirst(match)
        run.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)?.itemView
            ?: throw AssertionError("no row $position of ${items(list)}")
    }

    private fun items(list: RecyclerView): List<ListItem> =
        (list.adapter as? ListDelegationAdapter)?.let { a -> (0 until a.itemCount).map { a.getItem(it) } }.orEmpty()

    /**
     * Collects only shown RecyclerViews and keeps descending into each list's own children, so
     * nested lists are flattened in too, with outer items before inner ones.
     */
    private fun items(view: View): List<ListItem> {
        val lists = mutableListOf<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView && v.isShown) lists += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return lists.flatMap { items(it) }
    }
}
