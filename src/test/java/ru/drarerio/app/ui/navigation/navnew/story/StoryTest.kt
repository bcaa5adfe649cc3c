package ru.drarerio.app.ui.navigation.navnew.story

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.navigation.screens.Screens
import app.ui.model.ContentSection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.navnew.mainnew.MainNewFragment

/** U19: the New tab's stories strip, and the viewer that a tapped story opens, paging through the stories. */
@RunWith(RobolectricTestRunner::class)
class StoryTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun stop() = run.close()

    @Test
    fun aTappedStoryOpensTheViewerOnItAndPagesOn() {
        run.start()
        val news = run.await<MainNewFragment>()
        val strip = { (news.requireView().findViewById<RecyclerView>(R.id.rv).adapter as ListDelegationAdapter).currentList.filterIsInstance<ContentSection.Stories>().firstOrNull() }
        assertTrue(run.idleUntil { (strip()?.data?.size ?: 0) > 2 })
        val stories = strip()!!.data

        // A tap on a story other than the first (which opens a title) navigates as MainNewFragment does.
        val host = run.open<StoryHostFragment>(Screens.storyScreen(run.koin<DrareRioAnalytics>(), "new_tab_new", stories[1].contentId))
        val pager = host.let { ru.drarerio.app.databinding.FragmentStoryHostBinding.bind(it.requireView()).viewPager }
        assertTrue(run.idleUntil { (pager.adapter?.itemCount ?: 0) > 1 })
        val opened = pager.currentItem
        pager.setCurrentItem(opened + 1, false)
        run.idle()
        assertEquals(opened + 1, pager.currentItem)
        assertTrue(run.visibleFragments().any { it.javaClass.simpleName == "StoryItemFragment" })
    }
}
