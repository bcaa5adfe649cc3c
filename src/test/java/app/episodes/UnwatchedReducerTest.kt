/*
 * Runs UnwatchedReducer.reduce synchronously on states built from one show with three episodes,
 * collecting side effects into a list. It checks the resulting states and effects for tick clicks,
 * for a search that hides every show and for a failed first load.
 */
package app.episodes

import app.ui.model.GlobalSearchItem
import app.ui.model.ShowStatus
import app.ui.model.ShowSummary
import app.ui.model.UiEpisodeSummary
import app.ui.model.UnwatchedShowItem
import kotlinx.coroutines.runBlocking
import mvi.UnwatchedSideEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.drarerio.app.data.network.models.error.DrareRioError

// A plain Application: the reducer needs only the Android framework, not the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UnwatchedReducerTest {

    /**
     * The list is shared across the steps of a test, so each test clears it between steps.
     */
    private val effects = mutableListOf<UnwatchedSideEffect>()

    private fun reduce(action: EpisodesAction, state: UnwatchedState) = runBlocking {
        // Only the first callback is captured; the other two callbacks do nothing.
        UnwatchedReducer.reduce(action, state, { effects += it }, {}, {})
    }

    private val show = ShowSummary(
        1, "Harbor Lights", "Harbor Lights", ShowStatus.RUNNING, 1, null, null, 0, 0, 0f, null, null, 0,
        null, null, null, null, "", "", emptyList(), false, null
    )

    private fun episode(id: Int, special: Boolean = false) =
        UiEpisodeSummary(id, "Episode $id", 1, 1, id, null, null, null, "s1e$id", 0, 0, special, false, null, null)
            .toViewItem(isVerticalUnwatchedList = true, isCompactView = false)

    private fun loaded(): UnwatchedState.Data {
        // Episode 12 is a special, placed between the two regular episodes 11 and 13.
        val item = UnwatchedShowItem(show, listOf(episode(11), episode(12, special = true), episode(13)), 3, 0, true, false, false, false, null)
        // Reducing a first-load result from FirstLoading gives the Data state that every test
        // starts from.
        val action = EpisodesAction.NewDataFromLoad(LoadType.FirstLoad, false, listOf(item), null, 0)
        return reduce(action, UnwatchedState.FirstLoading("", null)) as UnwatchedState.Data
    }

    private fun click(episodeId: Int, state: UnwatchedState, checked: Boolean = false) = reduce(
        EpisodesAction.OnCheckButtonClick(1, episodeId, EpisodesAction.OnCheckButtonClick.CurrentState(checked, false)), state,
    )

    @Test
    fun `ticking the first unwatched episode checks it, a later one asks about the earlier ones first`() {
        val state = loaded()
        // Ticking 11, the first unwatched episode, sends a CheckUncheckEpisodes effect at once and
        // marks that episode as loading.
        val ticked = click(11, state) as UnwatchedState.Data
        assertEquals(UnwatchedSideEffect.CheckUncheckEpisodes(1, listOf(11), true), effects.single())
        assertTrue(ticked.screenData.data.single().episodes.first().watchState.isLoading)

        effects.clear()
        // For 13 the reducer returns the same state instance, unchanged, and sends only the dialog
        // effect.
        assertSame(state, click(13, state))
        assertEquals(UnwatchedSideEffect.DisplayCheckPreviousEpisodesDialog(1, 1, 13, 1), effects.single())

        effects.clear()
        // A click that reports the episode as already checked leaves the state as it is and sends
        // no effect.
        assertSame(state, click(11, state, checked = true))
        assertTrue(effects.isEmpty())
    }

    @Test
    fun `a query that hides every show offers the catalog, and a failed first load is a failure`() {
        // The query matches no show title, so the list ends with the open-catalog item.
        val searched = reduce(EpisodesAction.NewSearchQuery("orbit"), loaded()) as UnwatchedState.Data
        assertEquals(GlobalSearchItem(GlobalSearchItem.GlobalSearchAction.OPEN_CATALOG), searched.screenData.items.last())

        // A failure on the first load turns FirstLoading into Failure carrying the same error.
        val failed = reduce(EpisodesAction.LoadFailure(LoadType.FirstLoad, DrareRioError.NO_INTERNET_CONNECTION), UnwatchedState.FirstLoading("", null))
        assertEquals(DrareRioError.NO_INTERNET_CONNECTION, (failed as UnwatchedState.Failure).error)
    }
}
