/*
 * Runs the whole app through ProgramRun, signed in or out, and checks the New tab's pages (news,
 * friends feed, new comments, trends, new titles) against the stub server's data. Each test builds
 * its own run and stores it in the lateinit field, so the @After method closes it. Helpers read a
 * fragment's whole list from its adapter, collect views of one type by walking the tree, and fetch
 * a fragment's view model by reflection on its delegate field. StubRpc calls server methods
 * directly, either to add data before the app starts or to check what the server holds afterwards.
 */
package ru.drarerio.app.ui.navigation.navnew

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDelegationAdapter
import app.ui.model.ContentSection
import com.google.android.material.snackbar.Snackbar
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.NewCommentItem
import app.ui.model.PlaceholderItem
import app.ui.model.UiComment
import app.ui.model.UiNewsItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.StubRpc
import ru.drarerio.app.databinding.FragmentCommentsBinding
import ru.drarerio.app.databinding.ItemAuthorizationInNewBinding
import ru.drarerio.app.ui.navigation.authorization.LoginFragment
import ru.drarerio.app.ui.navigation.navnew.friendsfeed.FriendsFeedFragment
import ru.drarerio.app.ui.navigation.navnew.mainnew.MainNewFragment
import ru.drarerio.app.ui.navigation.navnew.newcomments.NewCommentsEmbeddedFragment
import ru.drarerio.app.ui.newtitles.NewTitlesFragment
import ru.drarerio.app.ui.newtitles.NewTitlesState
import ru.drarerio.app.ui.newtitles.NewTitlesViewModel
import ru.drarerio.app.ui.showhost.episode.comments.CommentsFragment
import ru.drarerio.app.ui.trends.TrendsFragment
import ru.drarerio.app.ui.trends.TrendsState
import ru.drarerio.app.ui.trends.TrendsViewModel

/** The New tab (U13) and its pages: friends feed (U14), new comments (U15), trends (U16), new titles (U17). */
@RunWith(RobolectricTestRunner::class)
class NewTabTest {
    /**
     * lateinit because each test picks its own credentials when it builds the run.
     */
    private lateinit var run: ProgramRun

    @After
    fun stop() = run.close()

    /**
     * Takes the adapter's current list rather than the bound rows, so items off screen count too;
     * the fragment must have an rv list with a ListDelegationAdapter.
     */
    private fun Fragment.items(): List<ListItem> =
        (requireView().findViewById<RecyclerView>(R.id.rv).adapter as ListDelegationAdapter).currentList

    /** This view and every view below it that is of [type]. */
    private fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(if (type.isInstance(this)) type.cast(this) else null) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    /**
     * A delegated property named viewModel is backed by a field named "viewModel$delegate".
     * Reading the Lazy's value returns the view model, creating it if needed. The cast to T is
     * unchecked, so a wrong type fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Fragment.viewModel(): T =
        (javaClass.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }.get(this) as Lazy<*>).value as T

    @Test
    fun signedInStartShowsNewsFriendsFeedAndNewComments() {
        // start() returns the run itself, so building and starting fit in one line.
        run = ProgramRun("alice", "password1").start()
        val news = run.await<MainNewFragment>()
        assertTrue(run.idleUntil { news.items().filterIsInstance<UiNewsItem>().any { it.title == "Harbor Lights renewed for a third season" } })
        // a news row binds (its cover is the view class the row's binding takes)
        val newsRow = news.items().indexOfFirst { it is UiNewsItem }
        // Scrolling to the row and waiting for its view holder makes the list bind it, so a
        // failing binding surfaces here.
        news.requireView().findViewById<RecyclerView>(R.id.rv).scrollToPosition(newsRow)
        assertTrue(run.idleUntil { news.requireView().findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(newsRow) != null })
        // the popular shows row binds its shows (their rating badge lies in their cover card)
        val showsRow = news.items().indexOfFirst { it is ContentSection.PopularShows }
        news.requireView().findViewById<RecyclerView>(R.id.rv).scrollToPosition(showsRow)
        assertTrue(run.idleUntil {
            // The row holds its shows in nested lists; the wait ends once any of them has a child,
            // meaning the shows were bound.
            val row = news.requireView().findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(showsRow)?.itemView
            row?.all(RecyclerView::class.java)?.any { list -> list.childCount > 0 } == true
        })
        // alice follows bob and carol: bob commented an episode, carol rated a movie
        val feed = run.await<FriendsFeedFragment>()
        // Exactly two events: bob's comment and carol's rating.
        assertTrue(run.idleUntil { feed.items().filterIsInstance<FeedEventItem>().size == 2 })
        // bob's comment on episode 101, which alice commented on too, is new to her
        val comments = run.await<NewCommentsEmbeddedFragment>()
        assertTrue(run.idleUntil { comments.items().filterIsInstance<NewCommentItem.EpisodeNewCommentItem>().any { it.episode.id == 101 } })
        run.idle(1000)
    }

    @Test
    fun theSignInButtonOfTheSignedOutBannerOpensTheSignInForm() {
        // No credentials, so the app starts signed out and the New tab lists the sign-in banner.
        run = ProgramRun().start()
        val news = run.await<MainNewFragment>()
        val rv = news.requireView().findViewById<RecyclerView>(R.id.rv)
        // Recomputed on each call; it is -1 until the banner item is in the list.
        val row = { news.items().indexOf(PlaceholderItem) }
        assertTrue(run.idleUntil { row() >= 0 })
        rv.scrollToPosition(row())
        assertTrue(run.idleUntil { rv.findViewHolderForAdapterPosition(row()) != null })
        // secondButton is the banner's sign-in button; the test then expects the sign-in form.
        ItemAuthorizationInNewBinding.bind(rv.findViewHolderForAdapterPosition(row())!!.itemView).secondButton.performClick()
        run.await<LoginFragment>()
    }

    @Test
    fun aThreadReadFromTheNewCommentsLeavesTheListOnPullToRefresh() {
        // Built but not started yet, so the server can be given bob's reply before the app loads
        // anything.
        run = ProgramRun("alice", "password1")
        // bob's reply to alice's movie comment: a second new thread, which stays listed
        val rpc = StubRpc(run.server)
        // Posts as bob a reply to comment 4 on movie 1; the assert needs both a token for bob and
        // a non-null answer.
        assertTrue(rpc.call(rpc.token("bob", "secret42")!!, "movies.PostComment", """{"movieId":1,"text":"Agreed, a lovely film.","parentCommentId":4}""") != null)
        run.start()
        val comments = run.await<NewCommentsEmbeddedFragment>()
        val rv = comments.requireView().findViewById<RecyclerView>(R.id.rv)
        // Recomputed on each call, so it reads -1 once the episode 101 thread has left the list.
        val row = { comments.items().indexOfFirst { it is NewCommentItem.EpisodeNewCommentItem && it.episode.id == 101 } }
        assertTrue(run.idleUntil { row() >= 0 })
        rv.scrollToPosition(row())
        assertTrue(run.idleUntil { rv.findViewHolderForAdapterPosition(row()) != null })
        // the row opens the episode's comments; reading them there marks them seen
        rv.findViewHolderForAdapterPosition(row())!!.itemView.performClick()
        val thread = run.await<CommentsFragment>()
        val read = { (FragmentCommentsBinding.bind(thread.requireView()).rvComments.adapter as ListDelegationAdapter).currentList }
        // Once comment 1 is listed, the thread has been read on its own screen.
        assertTrue(run.idleUntil { read().any { it is UiComment && it.id == 1 } })
        // Leaves the comments screen the way the back action would, returning to the New tab.
        run.globalRouter().exit()
        run.await<NewCommentsEmbeddedFragment>()
        // what pulling the list down calls
        comments.refreshData()
        // After the refresh the read episode thread is gone, while the movie thread from bob's
        // reply stays.
        assertTrue("items: ${comments.items()}", run.idleUntil { row() < 0 && comments.items().any { it is NewCommentItem.MovieNewCommentItem } })
    }

    @Test
    fun aNewsCategoryTapFiltersTheNewsAndASecondTapClearsIt() {
        run = ProgramRun("alice", "password1").start()
        val news = run.await<MainNewFragment>()
        val ids = { news.items().filterIsInstance<UiNewsItem>().map { it.id }.sorted() }
        // All four news items are listed before any filter.
        assertTrue(run.idleUntil { ids() == listOf(1, 2, 3, 4) })
        // Calls the view model directly: the first tap on "movies" leaves only news 4, and a
        // second tap on the same category restores all four.
        news.viewModel.onNewsCategoryClick("movies")
        assertTrue("news: ${ids()}", run.idleUntil { ids() == listOf(4) })
        news.viewModel.onNewsCategoryClick("movies")
        assertTrue("news: ${ids()}", run.idleUntil { ids() == listOf(1, 2, 3, 4) })
    }

    @Test
    fun aRejectedRecommendationLeavesWithItsUndoBarAndStaysHidden() {
        run = ProgramRun("alice", "password1").start()
        val news = run.await<MainNewFragment>()
        // Show ids from every recommendation section, in list order.
        val shown = { news.items().filterIsInstance<ContentSection.RecommendationShows>().flatMap { it.data }.map { it.show.show.id } }
        assertTrue(run.idleUntil { shown().isNotEmpty() })
        val rejected = shown().first()!!
        // Rejects through the view model rather than a gesture on the card.
        news.viewModel.rejectRecommendation(rejected)
        assertTrue("shown: ${shown()}", run.idleUntil { rejected !in shown() })
        // The undo bar counts as shown once a SnackbarLayout exists anywhere in the window's
        // views.
        assertTrue(run.idleUntil { run.activity.window.decorView.all(Snackbar.SnackbarLayout::class.java).isNotEmpty() })

        val rpc = StubRpc(run.server)
        // Asks the server for alice's recommendations, so the rejection must have reached it and
        // not merely been hidden on screen.
        val recommended = rpc.call(rpc.token("alice", "password1")!!, "recommendation.Get")!!.asJsonArray
            .map { it.asJsonObject["show"].asJsonObject["id"].asInt }
        assertTrue("recommended: $recommended", rejected !in recommended)
    }

    @Test
    fun trendsAndNewTitlesLoadFromServer() {
        run = ProgramRun("alice", "password1").start()
        val trends = run.await<TrendsFragment>().viewModel<TrendsViewModel>()
        assertTrue("trends: ${trends.state.value}", run.idleUntil { trends.state.value is TrendsState.Data })
        val data = trends.state.value as TrendsState.Data
        // Shows are the selected trend type before any choice.
        assertEquals(TrendsState.Data.TrendType.SHOWS, data.selectedType)
        trends.selectFilterType(TrendsState.Data.TrendType.MOVIES)
        assertTrue(run.idleUntil { (trends.state.value as TrendsState.Data).selectedType == TrendsState.Data.TrendType.MOVIES })

        // new titles load the selected kind (movies first), the other kind when its tab is chosen
        val titles = run.await<NewTitlesFragment>().viewModel<NewTitlesViewModel>()
        assertTrue("titles: ${titles.state.value}", run.idleUntil { titles.state.value.moviesData.moviesByDate != null })
        // Shows stay unloaded until their tab is selected.
        assertEquals(null, titles.state.value.showsData.showsByDate)
        titles.selectContentType(NewTitlesState.ContentType.SHOWS)
        assertTrue("titles: ${titles.state.value}", run.idleUntil { titles.state.value.showsData.showsByDate != null })
        // Neither load left an error.
        assertEquals(null, titles.state.value.data.error)
    }
}
