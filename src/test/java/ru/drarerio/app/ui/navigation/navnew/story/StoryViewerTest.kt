package ru.drarerio.app.ui.navigation.navnew.story

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.diff.ListDelegationAdapter
import app.ui.model.ContentSection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.navnew.mainnew.MainNewFragment

/** U19: a story tapped in the New tab's strip opens full screen, pages on through its items and the next story, and closes. */
@RunWith(RobolectricTestRunner::class)
class StoryViewerTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun stop() = run.close()

    private fun pager(f: Fragment) = f.requireView().findViewById<ViewPager2>(R.id.view_pager)

    /** The page the pager of [f] shows (ViewPager2 tags its fragments "f" and the position). */
    private fun page(f: Fragment) = f.childFragmentManager.findFragmentByTag("f${pager(f).currentItem}")!!

    @Test
    fun aTappedStoryOpensFullScreenPagesOnAndCloses() {
        run.start()
        val news = run.await<MainNewFragment>()
        val list = news.requireView().findViewById<RecyclerView>(R.id.rv)
        val strip = {
            val at = (list.adapter as ListDelegationAdapter).currentList.indexOfFirst { it is ContentSection.Stories }
            list.findViewHolderForAdapterPosition(at)?.itemView?.findViewById<RecyclerView>(R.id.rv_content)
        }
        assertTrue(run.idleUntil { (strip()?.adapter?.itemCount ?: 0) > 1 })
        // Each card is as wide as the strip: go to the second (the first is the random choice), as a swipe would.
        strip()!!.scrollToPosition(1)
        assertTrue(run.idleUntil { strip()!!.findViewHolderForAdapterPosition(1) != null })
        // Frames (and so each item's 5 s progress bar) follow the test's clock instead of running ahead.
        ShadowChoreographer.setPaused(true)
        // A tap on the story's picture.
        run.tap(strip()!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.imageStory))

        val host = run.await<StoryHostFragment>()
        val title = { runCatching { page(page(host)).requireView().findViewById<TextView>(R.id.labelText).text.toString() }.getOrDefault("") }
        // Story 1 holds the one watchable episode the server offers; story 2 the popular shows, most watched first.
        assertTrue(title(), run.idleUntil { title() == "s02e02 - Storm Warning" })
        tapRightSide(page(host))
        assertTrue(title(), run.idleUntil { pager(host).currentItem == 1 && title() == "Harbor Lights" })
        assertTrue("paged by the tap, not by the 5 s timer", SystemClock.uptimeMillis() - tappedAt < 5000)
        tapRightSide(page(host))
        assertTrue(title(), run.idleUntil { title() == "The Long Orbit" })
        assertTrue(SystemClock.uptimeMillis() - tappedAt < 5000)
        assertEquals(1, pager(host).currentItem)

        page(host).requireView().findViewById<View>(R.id.image_view).performClick()
        assertTrue(run.idleUntil { !host.isAdded })
        run.await<MainNewFragment>()
    }

    private var tappedAt = 0L

    /** A tap low on an item's right three quarters, which StoryItemFragment.onSingleTapUp takes as "next". */
    private fun tapRightSide(story: Fragment) {
        tappedAt = SystemClock.uptimeMillis()
        val item = page(story).requireView()
        val x = item.width * 0.9f
        val y = item.height - 5f
        item.dispatchTouchEvent(MotionEvent.obtain(tappedAt, tappedAt, MotionEvent.ACTION_DOWN, x, y, 0))
        item.dispatchTouchEvent(MotionEvent.obtain(tappedAt, tappedAt + 50, MotionEvent.ACTION_UP, x, y, 0))
        run.idle()
    }
}
