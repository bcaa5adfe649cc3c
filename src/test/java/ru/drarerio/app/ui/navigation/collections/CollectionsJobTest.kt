/*
 * Drives the whole app, signed in as alice, through the collections tab. It checks the favourites
 * pages (shows, then episodes), switches to the public user collections, narrows them with a typed
 * query and opens one by a tap on its title. The lists helper gathers every shown RecyclerView
 * under a view. The items helper reads all items from those lists' adapters, and row picks the
 * single on-screen child bound to a named collection. Each wait is followed by an assert that
 * prints the listed items, so a failure shows what was there.
 */
package ru.drarerio.app.ui.navigation.collections

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDelegationAdapter
import app.domain.models.UserList
import app.ui.model.CollectionKind
import app.ui.model.ListItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentSearchBinding
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.favorites.cyretro.CyreTroFragment
import ru.drarerio.app.ui.navigation.favorites.favoriteepisodes.FavoriteEpisodesFragment
import ru.drarerio.app.ui.navigation.search.SearchFragment
import ru.drarerio.app.ui.userlists.userlist.UserListFragment

/** U24: the collections tab shows alice's favourite shows and episodes, and switches to the public user collections. */
@RunWith(RobolectricTestRunner::class)
class CollectionsJobTest {
    /**
     * Built with alice's credentials, so the run starts signed in.
     */
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun collectionsTabShowsFavoritesThenPublicCollections() {
        run.start()
        (run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView).selectedItemId = R.id.action_collections
        val host = run.await<CollectionsHostFragment>()
        // The favourites tab is chosen explicitly rather than relying on whichever tab the host
        // opens first.
        host.selectTab(CollectionKind.FAVORITES)
        val favorites = run.await<CyreTroFragment>()
        // The result of idleUntil is ignored here; the next line repeats the check and reports the
        // items if it fails.
        run.idleUntil { favorites.adapter.itemCount > 0 && items(favorites.requireView()).any { "Harbor Lights" in it.toString() } }
        assertTrue("items: ${items(favorites.requireView())}", items(favorites.requireView()).any { "Harbor Lights" in it.toString() })

        // The second page lists the favourite episodes.
        val episodes = run.await<FavoriteEpisodesFragment>()
        // Reads this fragment's own adapter instead of scanning views, since lists skips any
        // RecyclerView that is not shown.
        fun episodeItems() = (0 until episodes.adapter.itemCount).map { episodes.adapter.getItem(it).toString() }
        run.idleUntil { episodeItems().any { "Fog Bell" in it } }
        assertTrue("items: ${episodeItems()}", episodeItems().any { "Fog Bell" in it })

        host.selectTab(CollectionKind.USER_COLLECTIONS)
        val collections = run.await<SearchFragment>()
        run.idleUntil { items(collections.requireView()).any { "Cosy evenings" in it.toString() } }
        assertTrue("items: ${items(collections.requireView())}", items(collections.requireView()).any { "Cosy evenings" in it.toString() })

        // A typed query narrows the public collections to the matching one.
        FragmentSearchBinding.bind(collections.requireView()).edReal.setText("space")
        // A lambda, so each call reads the list again after the query has been applied; only
        // UserList items count toward the titles.
        val titles = { items(collections.requireView()).filterIsInstance<UserList>().map { it.title } }
        // Passes only when exactly one collection remains and it is "Space picks".
        assertTrue("titles: ${titles()}", run.idleUntil { titles() == listOf("Space picks") })

        // A tap on the collection's title opens it.
        run.tap(row(collections.requireView(), "Space picks").findViewById(R.id.subtitle_text))
        // Fails unless the tap opened the collection's screen.
        run.await<UserListFragment>()
    }

    /** The shown row of the user collection with this title. */
    private fun row(view: View, title: String): View = lists(view).flatMap { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.filter {
            // A child that is not bound to an adapter position gets a negative position and is
            // skipped; single() then throws unless exactly one row matches across all shown lists.
            val at = list.getChildAdapterPosition(it)
            // With another adapter type the safe cast yields null, so the item check is false and
            // the child is skipped.
            at >= 0 && (list.adapter as? ListDelegationAdapter)?.getItem(at).let { item -> item is UserList && item.title == title }
        }
    }.single()

    /**
     * Depth-first over the view tree, parents before children; RecyclerViews are ViewGroups too,
     * so lists nested inside rows are found as well.
     */
    private fun lists(view: View): List<RecyclerView> =
        (if (view is RecyclerView && view.isShown) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Concatenates the full adapter contents of every shown list, including rows scrolled off
     * screen; lists with other adapter types add nothing.
     */
    private fun items(view: View): List<ListItem> =
        lists(view).mapNotNull { it.adapter as? ListDelegationAdapter }.flatMap { a -> (0 until a.itemCount).map { a.getItem(it) } }
}
