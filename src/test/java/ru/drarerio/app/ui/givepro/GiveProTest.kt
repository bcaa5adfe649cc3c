/*
 * Two Robolectric tests drive the give-PRO screen against the server stub through ProgramRun, one
 * signed in as bob with PRO days set on the server and one signed in as alice without them. Each
 * test opens the screen through Screens.giveProScreen on the tab router, presses its first button
 * and confirms the AlertDialog that follows. It then reads gift.GetList on the same server through
 * a StubRpc token for the recipient, so the check never goes through the app's own session.
 */
package ru.drarerio.app.ui.givepro

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.model.UserGender
import app.navigation.screens.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.StubRpc
import ru.drarerio.app.databinding.FragmentGiveProBinding
import ui.dialog.ProFeatureDialog

/**
 * U51: a PRO user gives PRO days to a friend from the give-PRO screen, as a profile opens it.
 */
@RunWith(RobolectricTestRunner::class)
class GiveProTest {
    /**
     * Built with bob's login but not started, so the test can set server state before calling
     * start() itself.
     */
    private val run = ProgramRun("bob", "secret42")

    /**
     * Runs after every test, whether it passed or failed, so each run is closed.
     */
    @After
    fun close() = run.close()

    @Test
    fun `the confirmed gift reaches the friend`() {
        // Set before start(), so bob already has PRO days when the app signs in.
        run.server.setPro("bob", 90)
        run.start()
        // Opens the screen for alice as a female recipient, with null as the fourth argument and
        // false as the fifth.
        val screen = run.open<GiveProFragment>(
            Screens.giveProScreen(run.koin(), "test", "alice", null, false, UserGender.FEMALE), run.tabRouter()
        )
        val binding = FragmentGiveProBinding.bind(screen.requireView())
        // This text is the message read back from the stored gift at the end.
        binding.searchInput.setText("For you")
        // A tap on the anonymous row (scrolled into view) turns its switch on: the friend is not told who gave it.
        binding.firstLinearLayout.run { requestRectangleOnScreen(android.graphics.Rect(0, 0, width, height), true) }
        run.tap(binding.firstLinearLayout)
        // idleUntil returns whether the condition came true, so assertTrue fails the test on a
        // timeout instead of letting it carry on.
        assertTrue(run.idleUntil { binding.switchView.isChecked() })
        // The first button brings up a dialog, which the next two lines wait for and confirm.
        binding.firstButton.performClick()
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Queries the server directly as alice, apart from bob's session in the app.
        val rpc = StubRpc(run.server)
        val alice = rpc.token("alice", "password1")!!
        // Waits until alice's list holds two entries; the new gift is taken to be the last one.
        assertTrue(run.idleUntil { rpc.call(alice, "gift.GetList")!!.asJsonArray.size() == 2 })
        val gift = rpc.call(alice, "gift.GetList")!!.asJsonArray.last().asJsonObject
        assertEquals("For you", gift["message"].asString)
        // isPrivate is set by the switch that was turned on above.
        assertTrue(gift["isPrivate"].asBoolean)
    }

}

/**
 * U51 refused: the server gives no PRO from an account without it, and the screen offers PRO.
 */
@RunWith(RobolectricTestRunner::class)
class GiveProWithoutProTest {
    /**
     * Signed in as alice, who is given no PRO days on the server in this test.
     */
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun `a user without PRO is offered PRO instead of giving it`() {
        run.start()
        val screen = run.open<GiveProFragment>(
            Screens.giveProScreen(run.koin(), "test", "bob", null, true, UserGender.MALE), run.tabRouter()
        )
        FragmentGiveProBinding.bind(screen.requireView()).firstButton.performClick()
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog leads to ProFeatureDialog rather than a gift.
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog() is ProFeatureDialog })
        val rpc = StubRpc(run.server)
        // bob's gift list stays at zero entries, so the server stored nothing.
        assertEquals(0, rpc.call(rpc.token("bob", "secret42")!!, "gift.GetList")!!.asJsonArray.size())
    }
}
