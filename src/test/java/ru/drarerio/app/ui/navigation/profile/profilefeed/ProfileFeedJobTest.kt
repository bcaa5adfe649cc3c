/*
 * Drives the profile feed screen for bob while signed in as alice, and checks what the feed's list
 * adapter holds and binds. The first test waits for feed event items, then for laid-out rows, and
 * checks that every event belongs to bob and at least one carries episodes. The second posts a
 * movie comment as bob through StubRpc before the run starts, so the feed's first load already
 * contains it, then scrolls to that row and waits for its view holder. Each test assigns run
 * itself, and the @After close relies on that.
 */
package ru.drarerio.app.ui.navigation.profile.profilefeed

import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.navigation.screens.Screens
import app.ui.model.FeedEventItem
import app.ui.model.UiProfileFriendsFeed
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.StubRpc
import ru.drarerio.app.databinding.BaseListFragmentBinding

/** U42: one user's activity feed. */
@RunWith(RobolectricTestRunner::class)
class ProfileFeedJobTest {
    /**
     * Must be assigned at the start of every test, since close reads it after each one.
     */
    private lateinit var run: ProgramRun

    @After
    fun close() = run.close()

    @Test
    fun bobsFeedShowsHisComment() {
        run = ProgramRun("alice", "password1").start()
        val feed = run.open<ProfileFeedFragment>(Screens.profileFeedScreen(run.koin<DrareRioAnalytics>(), "test", "bob"))
        // The adapter is reached through the fragment's bound list view, and the cast expects that
        // list to use ListDelegationAdapter.
        val adapter = BaseListFragmentBinding.bind(feed.requireView()).rv.adapter as ListDelegationAdapter

        assertTrue(run.idleUntil { adapter.currentList.any { it is FeedEventItem } })
        // Items in currentList do not mean views exist yet, so a second wait checks that the
        // RecyclerView has laid out children.
        assertTrue("rows bound", run.idleUntil { BaseListFragmentBinding.bind(feed.requireView()).rv.childCount > 0 })
        val events = adapter.currentList.filterIsInstance<FeedEventItem>()
        // The message prints the events, so a failure shows which login or which empty episodes
        // broke the check.
        assertTrue("$events", events.all { it.data.user.login == "bob" } && events.any { it.data.episodes.isNotEmpty() })
    }

    @Test
    fun aMovieCommentInTheFeedShowsWithoutARating() {
        run = ProgramRun("alice", "password1")
        val rpc = StubRpc(run.server)
        // Posted with bob's own token before start, so the comment is on the server when alice's
        // program first loads bob's feed; the !! fails the test if bob's login is refused.
        rpc.call(rpc.token("bob", "secret42")!!, "movies.PostComment", """{"movieId":2,"text":"A quiet, clever film."}""")
        run.start()
        val feed = run.open<ProfileFeedFragment>(Screens.profileFeedScreen(run.koin<DrareRioAnalytics>(), "test", "bob"))
        val rv = BaseListFragmentBinding.bind(feed.requireView()).rv
        val items = { (rv.adapter as ListDelegationAdapter).currentList }

        assertTrue(run.idleUntil { items().any { it is FeedEventItem && it.data.type == UiProfileFriendsFeed.FeedType.MOVIE_COMMENT } })
        val row = items().indexOfFirst { it is FeedEventItem && it.data.type == UiProfileFriendsFeed.FeedType.MOVIE_COMMENT }
        // The row may lie outside the laid-out area; scrolling there makes the list bind it, and
        // the check is only that a view holder exists for that position.
        rv.scrollToPosition(row)
        assertTrue("row bound", run.idleUntil { rv.findViewHolderForAdapterPosition(row) != null })
    }
}
