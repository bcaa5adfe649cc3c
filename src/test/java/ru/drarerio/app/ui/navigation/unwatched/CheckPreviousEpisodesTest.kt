/*
 * Covers the prompt about earlier unwatched episodes in two ways. The first test drives the
 * released tab: it unfolds the show, ticks episode 106, confirms the dialog's mark-selected
 * button, and then asks ProfileApi which episodes are watched. The second calls UnwatchedReducer
 * directly with a state built from the loaded show, in which episode 105 becomes a special, and
 * checks the side effects it emits. watched blocks on the API call and casts its result to
 * Success, so a failed fetch throws a ClassCastException.
 */
package ru.drarerio.app.ui.navigation.unwatched

import android.view.View
import android.view.ViewGroup
import api.ProfileApi
import app.diff.ListDelegationAdapter
import app.result.Success
import app.ui.model.UnwatchedEpisodeItem
import app.ui.model.UnwatchedShowItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.episodes.EpisodesAction
import app.episodes.UnwatchedReducer
import app.episodes.UnwatchedState
import mvi.UnwatchedSideEffect
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemUnwatchedShowBinding
import ru.drarerio.app.ui.custom.views.CircleCheckBox2
import ru.drarerio.app.ui.navigation.BottomNavigationFragment

/**
 * U28 "check earlier episodes": ticking an episode of the released list while an earlier one is
 * unwatched asks first; marking the earlier ones too stores both watched on the server.
 */
@RunWith(RobolectricTestRunner::class)
class CheckPreviousEpisodesTest {
    /**
     * Started at construction, so every test begins on a signed-in program.
     */
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    private fun watched(id: Int) =
        (runBlocking { run.koin<ProfileApi>().fetchProfileEpisode(id) } as Success).data.watchDate != null

    @Test
    fun tickingALaterEpisodeMarksTheEarlierOnesAfterTheDialog() {
        (run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView).selectedItemId = R.id.action_released
        val released = run.await<ReleasedFragment>()
        val rv = released.binding.rv
        val adapter = rv.adapter as ListDelegationAdapter
        fun row(match: (Any) -> Boolean): View {
            var index = -1
            // index is assigned inside the wait so the last found position is kept; it stays -1
            // until some item matches.
            assertTrue(run.idleUntil { index = (0 until adapter.itemCount).indexOfFirst { match(adapter.getItem(it)) }; index >= 0 })
            // Scrolls again on each pass of the wait until a view holder exists for the index.
            assertTrue(run.idleUntil { rv.scrollToPosition(index); rv.findViewHolderForAdapterPosition(index) != null })
            return rv.findViewHolderForAdapterPosition(index)!!.itemView
        }
        // Clicking the show's layout unfolds its episode rows, which the next lookup needs.
        ItemUnwatchedShowBinding.bind(row { it is UnwatchedShowItem }).layout.performClick()
        checkBoxIn(row { it is UnwatchedEpisodeItem && it.episode.id == 106 })!!.performClick()
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.markSelectedButton).performClick()
        assertTrue(run.idleUntil { watched(106) })
        // 105, the episode before the ticked one, is marked through the dialog, while 107, after
        // it, stays unwatched.
        assertTrue(watched(105) && !watched(107))
    }

    /** The dialog counts the earlier unwatched episodes, the tapped one not among them. */
    @Test
    fun dialogCountsTheEarlierEpisodesOnly() {
        (run.await<BottomNavigationFragment>().bottomNav as BottomNavigationView).selectedItemId = R.id.action_released
        val adapter = run.await<ReleasedFragment>().binding.rv.adapter as ListDelegationAdapter
        var loaded: UnwatchedShowItem? = null
        assertTrue(run.idleUntil { loaded = (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<UnwatchedShowItem>().firstOrNull(); loaded != null })
        // The earlier episode 105 as a special: the dialog is to offer one special and no regular episode.
        val show = loaded!!.copy(episodes = loaded!!.episodes.map { if (it.episode.id == 105) it.copy(episode = it.episode.copy(isSpecial = true)) else it })
        val state = UnwatchedState.Data(false, false, UnwatchedState.Data.UnwatchedScreenData(listOf(show), query = "", filtersState = null,
            hideWatchedEpisodes = false, bannerDefaultItem = null, unwatchedMoviesCount = 0))
        val effects = mutableListOf<UnwatchedSideEffect>()
        runBlocking {
            // Only the first callback collects anything; each side effect it receives is added to
            // effects.
            UnwatchedReducer.reduce(EpisodesAction.OnCheckButtonClick(show.show.id, 106, EpisodesAction.OnCheckButtonClick.CurrentState(false, false)),
                state, { effects += it }, {}, {})
        }
        // List equality means exactly one effect must come out, equal in every field to the
        // expected dialog for show and episode 106.
        assertEquals(listOf(UnwatchedSideEffect.DisplayCheckPreviousEpisodesDialog(0, show.show.id, 106, 1)), effects)
    }

    /**
     * Depth-first search for the first CircleCheckBox2, starting with the view itself; gives null
     * when there is none.
     */
    private fun checkBoxIn(view: View): CircleCheckBox2? = view as? CircleCheckBox2
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { checkBoxIn(group.getChildAt(it)) } }
}
