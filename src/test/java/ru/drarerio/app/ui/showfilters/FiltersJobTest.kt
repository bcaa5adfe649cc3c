package ru.drarerio.app.ui.showfilters

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDelegationAdapter
import app.filters2.Filter
import app.filters2.FilterAlias
import app.navigation.screens.Screens
import app.ui.model.ListItem
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.search.SearchFragment
import ru.drarerio.app.ui.showfilters.filterslist.FiltersFragment

/** U26: the search screen's filter button opens the show filters the server offers for the query. */
@RunWith(RobolectricTestRunner::class)
class FiltersJobTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun searchFilterButtonOpensShowFilters() {
        run.start()
        val search = run.open<SearchFragment>(Screens.searchScreen(run.koin(), "test", null), run.tabRouter("new"))
        search.requireView().findViewById<EditText>(R.id.input).setText("harbor")
        val button = search.requireView().findViewById<View>(R.id.filter)
        run.idleUntil { button.isShown }
        button.performClick()
        val filters = run.await<FiltersFragment>()
        run.idleUntil { items(filters.requireView()).any { it is Filter } }
        val aliases = items(filters.requireView()).filterIsInstance<Filter>().map { it.alias }
        assertTrue("filters: $aliases", FilterAlias.GENRE in aliases && FilterAlias.YEAR in aliases)
    }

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
