package ru.drarerio.app.ui.navigation.profile.profilefeed

import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.navigation.screens.Screens
import app.ui.model.FeedEventItem
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.BaseListFragmentBinding

/** U42: one user's activity feed. */
@RunWith(RobolectricTestRunner::class)
class ProfileFeedJobTest {
    private lateinit var run: ProgramRun

    @After
    fun close() = run.close()

    @Test
    fun bobsFeedShowsHisComment() {
        run = ProgramRun("alice", "password1").start()
        val feed = run.open<ProfileFeedFragment>(Screens.profileFeedScreen(run.koin<DrareRioAnalytics>(), "test", "bob"))
        val adapter = BaseListFragmentBinding.bind(feed.requireView()).rv.adapter as ListDelegationAdapter

        assertTrue(run.idleUntil { adapter.currentList.any { it is FeedEventItem } })
        assertTrue("rows bound", run.idleUntil { BaseListFragmentBinding.bind(feed.requireView()).rv.childCount > 0 })
        val events = adapter.currentList.filterIsInstance<FeedEventItem>()
        assertTrue("$events", events.all { it.data.user.login == "bob" } && events.any { it.data.episodes.isNotEmpty() })
    }
}
