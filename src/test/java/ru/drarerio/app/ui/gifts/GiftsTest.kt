/*
 * Opens the gifts screen for the seeded account, which starts with one gift, and checks that each
 * action reaches both the stub server and the list. Accepting goes through the screen's action
 * button and reporting goes through the view model. Every outcome is read twice: from the server
 * by a fresh RPC call, and from the rows in the list's adapter.
 */
package ru.drarerio.app.ui.gifts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDelegationAdapter
import app.ui.model.ProGiftItem
import app.model.ComplaintReason
import app.navigation.screens.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.StubRpc

/**
 * U52: the PRO gifts the signed-in user received (alice has one from bob in the seed).
 */
@RunWith(RobolectricTestRunner::class)
class GiftsTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    private fun openGifts(): GiftsFragment {
        run.start()
        val screen = run.open<GiftsFragment>(Screens.giftsScreen(run.koin(), "test"), run.tabRouter())
        // The screen counts as loaded once its action button exists; without this wait,
        // findViewById could return null.
        assertTrue(run.idleUntil { screen.view?.findViewById<View>(R.id.buttonAction) != null })
        return screen
    }

    /** The gift rows of the screen's list. */
    private fun rows(screen: GiftsFragment) =
        (screen.requireView().findViewById<RecyclerView>(R.id.rv).adapter as ListDelegationAdapter).currentList.filterIsInstance<ProGiftItem>()

    /**
     * Each count signs in again and counts the gifts the server still lists.
     */
    private fun giftsOnServer(): Int {
        val rpc = StubRpc(run.server)
        return rpc.call(rpc.token("alice", "password1")!!, "gift.GetList")!!.asJsonArray.size()
    }

    @Test
    fun `accepting a gift answers the server and leaves PRO to it`() {
        val screen = openGifts()
        screen.requireView().findViewById<View>(R.id.buttonAction).performClick()
        assertTrue(run.idleUntil { giftsOnServer() == 0 })
        assertTrue(run.idleUntil { rows(screen).isEmpty() })
    }

    @Test
    fun `accepting one of several gifts answers the server and leaves the others`() {
        run.server.setPro("carol", 90)
        val rpc = StubRpc(run.server)
        // A second gift comes from another account that was first given 90 days of PRO on the
        // server, which brings the list to two rows.
        rpc.call(rpc.token("carol", "carol-pass")!!, "gift.CreateProGift", """{"login":"alice","totalDays":30,"message":"From carol"}""")
        val screen = openGifts()
        assertTrue(run.idleUntil { rows(screen).size == 2 })
        // findViewById returns the first action button in the view tree, so exactly one of the two
        // gifts is accepted.
        screen.requireView().findViewById<View>(R.id.buttonAction).performClick()
        assertTrue(run.idleUntil { giftsOnServer() == 1 })
        assertTrue(run.idleUntil { rows(screen).size == 1 })
    }

    @Test
    fun `a reported gift is sent to the server and leaves the list`() {
        val screen = openGifts()
        screen.viewModel.onReportGift(1, listOf(ComplaintReason.entries.first()))
        assertTrue(run.idleUntil(30_000) { giftsOnServer() == 0 })
        // The row leaves after the report's answer and the list's silent reload.
        assertTrue(run.idleUntil(30_000) { rows(screen).isEmpty() })
        assertEquals(0, giftsOnServer())
    }
}
