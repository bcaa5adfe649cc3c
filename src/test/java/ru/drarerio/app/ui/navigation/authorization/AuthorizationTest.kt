/*
 * Robolectric tests drive the authorization dialogs from a signed-out ProgramRun against the
 * server stub. tapLockedTab starts the run, taps the soon tab and waits for the authorization
 * host. Each test then binds whichever dialog it awaits and reads the outcome from SettingsStore.
 * Tests that preset SettingsStore values do so before calling tapLockedTab, because the run only
 * starts inside it.
 */
package ru.drarerio.app.ui.navigation.authorization

import android.view.View
import app.model.ContentLanguage2
import app.network.SettingsStore
import authorization.AuthProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.DialogFragmentAuthPrevUserBinding
import ru.drarerio.app.databinding.DialogFragmentLoginBinding
import ru.drarerio.app.databinding.DialogFragmentRegistrationBinding
import ru.drarerio.app.ui.language.LanguageFragment
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.selectshows.selectwatchedshow.SelectShowsFragment

/**
 * U05-U07: a signed-out user taps a locked tab and gets the authorization host, which offers the
 * last account, the sign-in form and registration; all against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorizationTest {
    /**
     * Not started here, so tests can change SettingsStore before start.
     */
    private val run = ProgramRun()

    @After
    fun close() = run.close()

    /**
     * Starts the run, so each test calls it once.
     */
    private fun tapLockedTab(): AuthorizationDialogFragment {
        run.start()
        val nav = run.await<BottomNavigationFragment>().requireView().findViewById<BottomNavigationView>(R.id.bottomNav)
        nav.findViewById<View>(R.id.action_soon).performClick()
        // The type is inferred from the return type, so this waits for
        // AuthorizationDialogFragment.
        return run.await()
    }

    /**
     * Idles 100 ms after the click so the work the click posts runs before the next step.
     */
    private fun click(view: View) {
        view.performClick()
        run.idle(100)
    }

    @Test
    fun aLockedTabOpensSignInWhereAWrongPasswordShowsTheErrorAndTheRightOneSignsIn() {
        tapLockedTab()
        val login = DialogFragmentLoginBinding.bind(run.await<LoginFragment>().requireView())
        login.loginInput.setText("alice")
        // The submit button stays off with only a login entered and turns on once a password is
        // also typed.
        assertFalse(login.secondButton.isEnabled)
        login.passwordInput.setText("not-her-password")
        assertTrue(login.secondButton.isEnabled)
        click(login.secondButton)
        assertTrue(run.idleUntil { login.subtitleText.visibility == View.VISIBLE })
        // A wrong password shows the generic fallback text, and the user stays signed out.
        assertEquals(run.activity.getString(R.string.generic_error_fallback), login.subtitleText.text.toString())
        assertFalse(run.koin<SettingsStore>().isAuthorized)

        login.passwordInput.setText("password1")
        click(login.secondButton)
        assertTrue(run.idleUntil { run.visibleFragments().none { it is AuthorizationDialogFragment } })
        assertTrue(run.koin<SettingsStore>().isAuthorized)
        assertEquals("alice", run.koin<SettingsStore>().prevAuthLogin)
    }

    @Test
    fun theHostOffersTheLastAccountAndPrefillsItsLogin() {
        // Both the previous login and its provider are preset, and the host is expected to open
        // AuthPrevUserDialogFragment.
        run.koin<SettingsStore>().setPrevAuthLogin("bob")
        run.koin<SettingsStore>().setPrevAuthType(AuthProvider.LOGIN)
        tapLockedTab()
        val prev = DialogFragmentAuthPrevUserBinding.bind(run.await<AuthPrevUserDialogFragment>().requireView())
        // The button text is the string resource formatted with the login bob.
        assertEquals(run.activity.getString(R.string.auth_prev_user__button_log_prev_account, "bob"), prev.firstButton.text.toString())
        click(prev.firstButton)
        val login = DialogFragmentLoginBinding.bind(run.await<LoginFragment>().requireView())
        assertEquals("bob", login.loginInput.text.toString())
    }

    @Test
    fun registeringShowsTheServersFieldErrorsThenANewUserGoesOnToSelectShows() {
        tapLockedTab()
        // The sign-in form's third button leads to registration.
        click(DialogFragmentLoginBinding.bind(run.await<LoginFragment>().requireView()).thirdButton)
        val form = DialogFragmentRegistrationBinding.bind(run.await<RegistrationFragment>().requireView())
        // The name alice is already taken on the server, so the first submission gets
        // LOGIN_ALREADY_EXISTS on the name field.
        form.nameInput.setText("alice")
        form.emailInput.setText("dave@example.test")
        form.passwordInput.setText("dave-pass-1")
        click(form.secondButton)
        assertTrue(run.idleUntil { form.nameLayout.error != null })
        assertEquals(run.activity.getString(DrareRioError.LOGIN_ALREADY_EXISTS.titleRes), form.nameLayout.error.toString())
        // Loading over, submit stays off until the next edit.
        assertTrue(run.idleUntil { form.progressIndicator.visibility == View.GONE })
        assertFalse(form.secondButton.isEnabled)

        // Second try: a new name with alice's email, which is expected to give
        // EMAIL_ALREADY_EXISTS on the email field.
        form.nameInput.setText("dave")
        form.emailInput.setText("alice@example.test")
        click(form.secondButton)
        assertTrue(run.idleUntil { form.emailLayout.error != null })
        assertEquals(run.activity.getString(DrareRioError.EMAIL_ALREADY_EXISTS.titleRes), form.emailLayout.error.toString())

        // With both the name and the email unused, registration signs dave in and moves on to
        // SelectShowsFragment.
        form.emailInput.setText("dave@example.test")
        click(form.secondButton)
        run.await<SelectShowsFragment>()
        assertTrue(run.koin<SettingsStore>().isAuthorized)
        assertEquals("dave", run.koin<SettingsStore>().prevAuthLogin)
    }

    @Test
    fun aUserWhoseProfileLanguageIsNotTheAppsChoosesTheLanguageAfterSigningIn() {
        // The app language is set to Russian before start, so it differs from alice's profile
        // language and signing in is expected to lead to LanguageFragment.
        run.koin<SettingsStore>().setLanguage(ContentLanguage2.RUSSIAN)
        tapLockedTab()
        val login = DialogFragmentLoginBinding.bind(run.await<LoginFragment>().requireView())
        login.loginInput.setText("alice")
        login.passwordInput.setText("password1")
        click(login.secondButton)
        run.await<LanguageFragment>()
    }
}
