package ru.drarerio.app.ui.navigation.authorization.remindpassword

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.DialogFragmentLoginBinding
import ru.drarerio.app.databinding.FragmentRemindPasswordBinding
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.authorization.LoginFragment

/**
 * U09: from the sign-in form a signed-out user asks for a password reset by e-mail; the backend
 * replacement knows the address or answers that it does not.
 */
@RunWith(RobolectricTestRunner::class)
class RemindPasswordTest {
    private val run = ProgramRun()

    @After
    fun close() = run.close()

    @Test
    fun anUnknownAddressShowsTheServersErrorAndAKnownOneIsSent() {
        run.start()
        run.await<BottomNavigationFragment>().requireView().findViewById<BottomNavigationView>(R.id.bottomNav)
            .findViewById<View>(R.id.action_released).performClick()
        DialogFragmentLoginBinding.bind(run.await<LoginFragment>().requireView()).firstButton.performClick()
        val form = FragmentRemindPasswordBinding.bind(run.await<RemindPasswordFragment>().requireView())
        assertTrue(run.idleUntil { form.editTextInputLayoutEmail.visibility == View.VISIBLE })

        // The screen's model takes each typed text and the tap as separate actions on background
        // threads, so a tap right after typing may be taken first; a user taps once the button
        // shows the typed address is taken.
        form.editTextInputEmail.setText("nobody@example.test")
        assertTrue(run.idleUntil { form.button.isEnabled })
        form.button.performClick()
        val snackbar = run.activity.getString(DrareRioError.EMAIL_NOT_FOUND.titleRes)
        assertTrue(run.idleUntil { form.coordinatorLayout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() == snackbar })

        form.editTextInputEmail.setText("")
        assertTrue(run.idleUntil { !form.button.isEnabled })
        form.editTextInputEmail.setText("alice@example.test")
        assertTrue(run.idleUntil { form.button.isEnabled })
        form.button.performClick()
        assertTrue(run.idleUntil { form.constraintLayout.visibility == View.VISIBLE })
        assertEquals(View.GONE, form.button.visibility)
    }
}
