package ru.drarerio.app.ui.navigation.unwatched

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import app.diff.ListDelegationAdapter
import app.env.CollectionRepository
import app.result.Success
import kotlinx.coroutines.runBlocking
import ru.drarerio.app.ui.custom.views.CircleCheckBox2
import app.ui.model.ListItem
import app.ui.model.UnwatchedEpisodeItem
import app.ui.model.UnwatchedShowItem
import ru.drarerio.app.databinding.ItemUnwatchedShowBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.ui.showhost.show.ShowFragment
import ru.drarerio.app.ui.navigation.BottomNavigationFragment

/** U21: the released tab lists the aired, unwatched episodes of the shows alice watches; marking one stores it. */
@RunWith(RobolectricTestRunner::class)
class ReleasedJobTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun releasedTabListsUnwatchedEpisodesAndMarksOneWatched() {
        run.start()
        (run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView).selectedItemId = R.id.action_released
        val released = run.await<ReleasedFragment>()
        fun items(): List<ListItem> {
            val adapter = released.binding.rv.adapter as ListDelegationAdapter
            return (0 until adapter.itemCount).map { adapter.getItem(it) }
        }
        // A show's row is found by the show: the list replaces its item when an episode of it is ticked.
        fun position(item: ListItem) = items().indexOfFirst { it == item || it is UnwatchedShowItem && it.show.id == (item as? UnwatchedShowItem)?.show?.id }
        fun rowOf(item: ListItem): View {
            val rv = released.binding.rv
            run.idleUntil { (0 until rv.childCount).any { rv.getChildAdapterPosition(rv.getChildAt(it)) == position(item) } }
            return (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { rv.getChildAdapterPosition(it) == position(item) }
                ?: throw AssertionError("no row for ${position(item)}: ${rv.childCount} rows, ${rv.width}x${rv.height}, shown ${rv.isShown}, lm ${rv.layoutManager}")
        }
        run.idleUntil { items().any { it is UnwatchedShowItem } }
        val show = items().filterIsInstance<UnwatchedShowItem>().single()
        assertEquals("Harbor Lights", show.show.title)
        // Aired and unwatched only: from s2e1 on (season 1 is watched, s2e4 airs next week).
        val ids = show.episodes.map { it.episode.id }
        assertTrue("episodes: $ids", ids.take(2) == listOf(105, 106) && ids.none { it in 101..104 || it == 108 })

        // Tapping the show's name unfolds its episodes.
        run.tap(ItemUnwatchedShowBinding.bind(rowOf(show)).subtitle)
        run.idleUntil { items().any { it is UnwatchedEpisodeItem } }
        val episodes = items().filterIsInstance<UnwatchedEpisodeItem>()
        assertEquals(ids, episodes.map { it.episode.id })

        // Scrolled up to the show's row, a drawn frame pins its header above the list.
        released.binding.rv.scrollBy(0, rowOf(show).top)
        run.idle(100)
        fun pinned(): String {
            released.binding.rv.draw(Canvas())
            return ItemUnwatchedShowBinding.bind(released.binding.frameLayout.getChildAt(0)).title.text.toString()
        }
        val before = pinned()

        // Ticking the first unwatched episode marks it watched on the server: it leaves the released list there.
        val first = episodes.first()
        checkBoxIn(rowOf(first))!!.performClick()
        fun unwatchedOnServer() = runBlocking { (run.koin<CollectionRepository>().getCollectionItems() as Success).data }
            .flatMap { show -> show.episodes.map { it.episode.id } }
        run.idleUntil { first.episode.id !in unwatchedOnServer() }
        assertTrue("items: ${items().filterIsInstance<UnwatchedEpisodeItem>().map { it.watchState }}, toast: ${ShadowToast.getTextOfLatestToast()}",
            first.episode.id !in unwatchedOnServer())
        // The pinned header is bound again when the show's item changes: it reads the count its row reads.
        val row = { ItemUnwatchedShowBinding.bind(rowOf(items().filterIsInstance<UnwatchedShowItem>().single())).title.text.toString() }
        run.idleUntil { row() != before }
        assertEquals(row(), pinned())

        // The show's cover, tapped through the window, opens the show.
        run.tap(ItemUnwatchedShowBinding.bind(rowOf(items().filterIsInstance<UnwatchedShowItem>().single())).cover)
        run.await<ShowFragment>()
    }

    private fun checkBoxIn(view: View): CircleCheckBox2? = view as? CircleCheckBox2
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { checkBoxIn(group.getChildAt(it)) } }
}
