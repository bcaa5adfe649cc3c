package ru.drarerio.app.ui.showhost.episode

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import api.ProfileApi
import app.navigation.screens.Screens
import app.network.SettingsStore
import app.result.Success
import app.diff.ListDelegationAdapter
import app.ui.model.ContentSection
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.centreInWindow
import ru.drarerio.app.touch
import ru.drarerio.app.ui.showhost.show.ShowFragment
import ru.drarerio.app.ui.showhost.show.texts

/** U29 episode page: the pager over the show's episodes, marking one watched, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class EpisodePageTest {
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    private fun profileEpisode(id: Int) = (runBlocking { run.koin<ProfileApi>().fetchProfileEpisode(id) } as Success).data

    private fun page(episodeTitle: String): EpisodeFragment {
        var page: EpisodeFragment? = null
        assertTrue(run.idleUntil {
            page = run.visibleFragments().filterIsInstance<EpisodeFragment>().firstOrNull { it.view?.let { v -> episodeTitle in texts(v).joinToString() } == true }
            page != null
        })
        return page!!
    }

    @Test
    fun episodePageMarksTheEpisodeWatched() {
        val host = run.open<EpisodesHostFragment>(Screens.episodesHostScreen(run.koin(), "test", 105), run.tabRouter("new"))
        assertTrue(run.idleUntil { host.view?.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)?.adapter?.itemCount == 8 })
        val view = page("New Ferry").requireView()
        view.findViewById<View>(R.id.check_box).performClick()
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(run.activity.getString(R.string.episode_confirm_watched_message), ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.txtDescription).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        assertTrue(run.idleUntil { profileEpisode(105).watchDate != null })
    }

    // A phone's screen: on the default smaller one, the show's name lies below the bottom navigation.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theShowsNameOpensTheShow() {
        run.open<EpisodesHostFragment>(Screens.episodesHostScreen(run.koin(), "test", 105), run.tabRouter("new"))
        run.tap(page("New Ferry").requireView().findViewById(R.id.text_second))
        run.await<ShowFragment>()
    }

    // Episode 106 has a YouTube embed: its watch-online row shows, and a tap on it says that the player can't play it.
    @Test
    fun aTapOnWatchOnlineReachesTheRow() {
        run.open<EpisodesHostFragment>(Screens.episodesHostScreen(run.koin(), "test", 106), run.tabRouter("new"))
        val row = page("Storm Warning").requireView().findViewById<View>(R.id.layoutBottomControls)
        run.idle()
        run.tap(row)
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == run.activity.getString(R.string.custom_player_not_supported_provider) })
    }

    // The Archive item is PRO's (the test's own doing) and toggles the episode's place in the ignored list.
    @Test
    fun theArchiveItemAddsToAndRemovesFromTheIgnoredList() {
        run.server.setPro("alice", 90)
        run.koin<SettingsStore>().setPro(true)
        run.open<EpisodesHostFragment>(Screens.episodesHostScreen(run.koin(), "test", 105), run.tabRouter("new"))
        val toolbar = page("New Ferry").requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.xml_item_change_archive_status, 0)
        assertTrue(run.idleUntil { profileEpisode(105).isIgnored == true })
        assertFalse(profileEpisode(105).isFavorite == true)
        val item = toolbar.menu.findItem(R.id.xml_item_change_archive_status)
        assertTrue(run.idleUntil { item.title == run.activity.getString(R.string.menu_item_mark_as_will_watch) && item.isEnabled })
        toolbar.menu.performIdentifierAction(R.id.xml_item_change_archive_status, 0)
        assertTrue(run.idleUntil { profileEpisode(105).isIgnored == false })
    }

    // Bob rated episode 101, so its page has the friends' ratings row; while that row is touched the pager takes no swipes, and after it takes them again.
    // A phone's screen, as above: on the default one the row lies below the bottom navigation.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aSidewaysRowHoldsTheEpisodeSwipesOnlyWhileItScrolls() {
        val host = run.open<EpisodesHostFragment>(Screens.episodesHostScreen(run.koin(), "test", 101), run.tabRouter("new"))
        val pager = host.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        val list = page("The First Light").requireView().findViewById<RecyclerView>(R.id.rvEpisodeItems)
        val at = { (list.adapter as ListDelegationAdapter).currentList.indexOfFirst { it is ContentSection.FriendsRatings } }
        assertTrue(run.idleUntil { at() >= 0 })
        list.scrollToPosition(at())
        var row: RecyclerView? = null
        assertTrue(run.idleUntil { row = list.findViewHolderForAdapterPosition(at())?.itemView?.findViewById(R.id.rv_content); row?.isLaidOut == true })
        val (x, y) = row!!.centreInWindow()
        val down = SystemClock.uptimeMillis()
        run.touch(MotionEvent.ACTION_DOWN, x, y, down)
        assertFalse(pager.isUserInputEnabled)
        run.touch(MotionEvent.ACTION_UP, x, y, down)
        assertTrue(run.idleUntil { pager.isUserInputEnabled })
    }
}
