package ru.drarerio.app.ui.showhost.show

import android.view.View
import api.ProfileApi
import app.model.ShowWatchStatus
import app.navigation.screens.Screens
import app.result.Success
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.DialogSetShowWatchStatusBinding

/**
 * U28 on the show page: picking "watched" in the status sheet asks, in the check-all dialog, to
 * mark every aired episode; accepting stores them watched on the server, which then lists the show
 * as watched.
 */
@RunWith(RobolectricTestRunner::class)
class ShowProgressTest {
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    private fun watched(id: Int) =
        (runBlocking { run.koin<ProfileApi>().fetchProfileEpisode(id) } as Success).data.watchDate != null

    @Test
    fun watchedStatusChecksAllAiredEpisodesAfterTheDialog() {
        val fragment = run.open<ShowFragment>(Screens.tvShowScreen(run.koin(), "test", 1, null), run.tabRouter("new"))
        assertTrue(run.idleUntil { fragment.viewModel.uiState.value.toData()?.loadedEpisodesBySeason?.isNotEmpty() == true })
        SetShowWatchStatusBottomSheetFragment.newInstance(1, true, ShowWatchStatus.WATCHING, true)
            .show(fragment.childFragmentManager, ShowFragment::class.java.simpleName)
        DialogSetShowWatchStatusBinding.bind(run.await<SetShowWatchStatusBottomSheetFragment>().requireView()).cardThree.performClick()
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(!watched(105))
        ShadowDialog.getLatestDialog().findViewById<View>(2131361972).performClick()
        assertTrue(run.idleUntil { watched(106) })
        assertTrue(watched(105) && !watched(108))
        // All aired episodes watched: the server has moved the show to the finished list.
        assertTrue(run.idleUntil { fragment.viewModel.uiState.value.toData()?.watchStatus == ShowWatchStatus.WATCHED })
        assertEquals(ApiShowWatchStatus.WATCHED, (runBlocking { run.koin<ProfileApi>().fetchProfileShow(1, false) } as Success).data.watchStatus)
    }
}
