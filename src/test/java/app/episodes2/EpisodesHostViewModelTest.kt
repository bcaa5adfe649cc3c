/*
 * Gets the model from Koin with an episode id and waits until its episodes are no longer Loading.
 * It then moves the page position and waits for the pair of previous and current episode ids to
 * change.
 */
package app.episodes2

import state.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.data.network.models.error.DrareRioError

/** The episode pager's model: page positions to episode ids, and a failed load. */
@RunWith(RobolectricTestRunner::class)
class EpisodesHostViewModelTest {
    private val run = ProgramRun()

    @After
    fun close() = run.close()

    private fun model(episodeId: Int): EpisodesHostViewModel {
        val model = GlobalContext.get().get<EpisodesHostViewModel> { parametersOf(episodeId) }
        // idleUntil returns whether the condition came true, so a load that never finishes fails
        // here.
        assertTrue(run.idleUntil { model.episodesState.value !is Resource.Loading })
        return model
    }

    @Test
    fun pagesMapToTheShowsEpisodesAndASamePageHasNoPrevious() {
        val model = model(105)
        // Episode 105's show has 8 episodes on the stub server; position 0 maps to 101 and
        // position 4 maps to 105.
        assertEquals(8, (model.episodesState.value as Resource.Success).data!!.size)
        model.updateCurrentPosition(0)
        model.updateCurrentPosition(4)
        assertTrue(run.idleUntil { model.previousAndCurrentEpisodeIdStateFlow.value == (101 to 105) })
        // Setting the same position again gives null as the previous id, because the page did not
        // change.
        model.updateCurrentPosition(4)
        assertTrue(run.idleUntil { model.previousAndCurrentEpisodeIdStateFlow.value == (null to 105) })
    }

    @Test
    fun anUnknownEpisodeGivesAReloadableError() {
        // 999999 is unknown to the stub server, so the load ends in an Error state instead of
        // Success.
        val state = model(999_999).episodesState.value as Resource.Error
        assertTrue(state.isReloadable)
        assertTrue(state.error != DrareRioError.CONTENT_RESTRICTED)
    }
}
