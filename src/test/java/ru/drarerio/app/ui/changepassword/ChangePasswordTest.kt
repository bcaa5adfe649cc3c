/*
 * Runs the app against its stub server, opens the change-password screen on the tab router and
 * submits it twice. The first submit uses a wrong current password, whose error must appear under
 * that field, and the second uses the right one. The final checks ask the server itself which
 * password now signs in.
 */
package ru.drarerio.app.ui.changepassword

import androidx.core.view.isVisible
import app.navigation.screens.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.StubRpc
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentChangePasswordBinding

/**
 * U55: change password, as the settings open it.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun `a wrong current password is refused under its field and the right one changes it`() {
        run.start()
        val screen = run.open<ChangePasswordFragment>(Screens.changePasswordScreen(run.koin(), "test"), run.tabRouter())
        val binding = FragmentChangePasswordBinding.bind(screen.requireView())
        binding.currentPasswordInput.setText("not-my-password")
        binding.newPasswordInput.setText("brand-new-42")
        binding.confirmPasswordInput.setText("brand-new-42")
        // The short idle lets the typed text reach the screen before the tap.
        run.idle(200)
        binding.fab.performClick()
        assertTrue(run.idleUntil { binding.currentPasswordLayout.error != null })
        assertEquals(screen.getString(DrareRioError.INCORRECT_PASSWORD.titleRes), binding.currentPasswordLayout.error.toString())

        binding.currentPasswordInput.setText("password1")
        run.idle(200)
        binding.fab.performClick()
        // The test waits for the form layout to be visible before it checks the server.
        assertTrue(run.idleUntil { binding.formLayout.isVisible })
        val rpc = StubRpc(run.server)
        // Signing in with the new password must now work, and the old password must be refused.
        assertNotNull(rpc.token("alice", "brand-new-42"))
        assertNull(rpc.token("alice", "password1"))
    }
}
