package ru.drarerio.app.ui.common.rewatch

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import api.ProfileApi
import app.env.ProfileRepository
import app.navigation.screens.Screens
import app.result.Success
import app.ui.model.WatchCountItem
import app.diff.ListDelegationAdapter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.DialogRewatchBinding
import ru.drarerio.app.databinding.FragmentMovieBinding
import ru.drarerio.app.databinding.FragmentShowBinding
import ru.drarerio.app.ui.movie.MovieFragment
import ru.drarerio.app.ui.showhost.show.ShowFragment

/**
 * U28 watched count: alice, given PRO on the server by the test, taps the watched-count row of a
 * finished show and of a watched movie, raises the count in the rewatch sheet and confirms; the
 * server stores the new count.
 */
@RunWith(RobolectricTestRunner::class)
class RewatchTest {
    private val run = ProgramRun("alice", "password1")

    private fun startWithPro() {
        run.server.setPro("alice", 30)
        run.start()
        // The app holds PRO only as the server reports it (as after an accepted gift): it asks.
        val profiles = run.koin<ProfileRepository>()
        val pro = runBlocking { profiles.isPro() }
        profiles.setProStatus((pro as? Success ?: throw AssertionError("PRO check: $pro")).data)
    }

    @After
    fun close() = run.close()

    /** Taps the watched-count row of [list], raises the count once in the sheet and confirms. */
    private fun rewatchOnce(list: RecyclerView) {
        val adapter = list.adapter as ListDelegationAdapter
        var index = -1
        assertTrue(run.idleUntil { index = (0 until adapter.itemCount).indexOfFirst { adapter.getItem(it) is WatchCountItem }; index >= 0 })
        assertTrue(run.idleUntil { list.scrollToPosition(index); list.findViewHolderForAdapterPosition(index) != null })
        clickable(list.findViewHolderForAdapterPosition(index)!!.itemView)!!.performClick()
        val sheet = DialogRewatchBinding.bind(run.await<RewatchBottomSheetFragment>().requireView())
        sheet.secondImage.performClick()
        run.idle(200)
        sheet.secondCard.performClick()
    }

    private fun clickable(view: View): View? = when {
        view.hasOnClickListeners() -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun showWatchedCountIsStored() {
        startWithPro()
        val fragment = run.open<ShowFragment>(Screens.tvShowScreen(run.koin(), "test", 2, null), run.tabRouter("new"))
        rewatchOnce(FragmentShowBinding.bind(fragment.requireView()).rvInfo)
        val count = { (runBlocking { run.koin<ProfileApi>().fetchProfileShow(2, false) } as Success).data.watchCount }
        assertTrue(run.idleUntil { count() == 2 })
    }

    @Test
    fun movieWatchedCountIsStored() {
        startWithPro()
        val fragment = run.open<MovieFragment>(Screens.movieScreen(run.koin(), "test", 1, null))
        rewatchOnce(FragmentMovieBinding.bind(fragment.requireView()).rvItems)
        assertTrue(run.idleUntil { runBlocking { run.koin<ProfileRepository>().getUserMovie(1) }.dataOrNull()?.watchesCount == 2 })
    }
}
