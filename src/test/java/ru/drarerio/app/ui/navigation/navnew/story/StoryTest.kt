package ru.drarerio.app.ui.navigation.navnew.story

import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDelegationAdapter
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

/** U19: the New tab's stories strip, loaded with the remote config's story limits from the server. */
@RunWith(RobolectricTestRunner::class)
class StoryTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun stop() = run.close()

    @Test
    fun theNewTabShowsTheStoriesStrip() {
        run.start()
        val news = run.await<MainNewFragment>()
        val strip = { (news.requireView().findViewById<RecyclerView>(R.id.rv).adapter as ListDelegationAdapter).currentList.filterIsInstance<ContentSection.Stories>().firstOrNull() }
        assertTrue(run.idleUntil { (strip()?.data?.size ?: 0) > 1 })
        // The first story is always the random choice; the others follow, numbered in order.
        assertEquals(strip()!!.data.indices.toList(), strip()!!.data.map { it.contentId })
    }
}
