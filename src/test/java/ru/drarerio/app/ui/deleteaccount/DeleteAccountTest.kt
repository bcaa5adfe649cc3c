/*
 * Types the login into the delete-account screen, first one letter short and then in full, and
 * taps delete. Success is judged on both sides: the server no longer issues a token for the
 * account, and the local settings store no longer reports it authorized.
 */
package ru.drarerio.app.ui.deleteaccount

import androidx.core.view.isVisible
import app.navigation.screens.Screens
import app.network.SettingsStore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.StubRpc
import ru.drarerio.app.databinding.FragmentDeleteAccountBinding

/**
 * U57: delete account, as the settings open it; the login must be typed to confirm.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun `only the typed login unlocks the delete, which removes the account and signs out`() {
        run.start()
        val screen = run.open<DeleteAccountFragment>(Screens.deleteAccountScreen(run.koin(), "test"), run.tabRouter())
        val binding = FragmentDeleteAccountBinding.bind(screen.requireView())
        binding.textInputEditText.setText("alic")
        run.idle(200)
        // After the idle, "alic" must still leave the button off. The full login is waited for
        // because enabling follows the typed text.
        assertFalse(binding.button1.isEnabled)

        binding.textInputEditText.setText("alice")
        assertTrue(run.idleUntil { binding.button1.isEnabled })
        binding.button1.performClick()
        assertTrue(run.idleUntil { binding.linearLayout.isVisible })
        assertNull(StubRpc(run.server).token("alice", "password1"))
        assertFalse(run.koin<SettingsStore>().isAuthorized)
    }
}
