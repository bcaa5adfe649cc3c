/*
 * Checks RemindPasswordReducer under Robolectric with a plain Application. Every test first leaves
 * Loading with SetLoading(false), which gives the empty form, and then applies actions one by one,
 * feeding each result into the next call. Effects are gathered into a list that is fresh for each
 * test. The test checks the button state, the e-mail field state and the emitted effects.
 */
package remindpassword2

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import remindpassword.RemindPasswordSideEffect
import remindpasswordaction.RemindPasswordAction
import restore.AuthorizationState
import restore.EmailEditTextState
import restore.RestoreButtonState
import ru.drarerio.app.data.network.models.error.DrareRioError

// A plain Application: the reducer needs only the Android framework, not the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemindPasswordReducerTest {

    private val effects = mutableListOf<RemindPasswordSideEffect>()

    /**
     * RemindPasswordReducer is an object, so it is called directly. runBlocking is needed because
     * reduce suspends.
     */
    private fun reduce(action: RemindPasswordAction, state: AuthorizationState) = runBlocking {
        RemindPasswordReducer.reduce(action, state, { effects += it }, {}, {})
    }

    @Test
    fun `a guest starts with an empty form and a disabled button`() {
        // Leaving Loading with false gives NormalAuthState, with the restore button disabled and
        // no effects.
        val state = reduce(RemindPasswordAction.SetLoading(isLoading = false), AuthorizationState.Loading(false))
        state as AuthorizationState.NormalAuthState
        assertEquals(RestoreButtonState.DisabledRestoreButton, state.restoreButtonState)
        assertTrue(effects.isEmpty())
    }

    @Test
    fun `a malformed e-mail cannot be submitted`() {
        var state = reduce(RemindPasswordAction.SetLoading(false), AuthorizationState.Loading(false))
        // An e-mail without a valid form keeps the button disabled, so Submit is ignored and emits
        // no Restore.
        state = reduce(RemindPasswordAction.EmailChanged("not-an-email"), state)
        state = reduce(RemindPasswordAction.Submit, state)
        state as AuthorizationState.NormalAuthState
        assertEquals(RestoreButtonState.DisabledRestoreButton, state.restoreButtonState)
        assertTrue(effects.isEmpty())
    }

    @Test
    fun `a valid e-mail is sent once and a failure re-enables the button`() {
        var state = reduce(RemindPasswordAction.SetLoading(false), AuthorizationState.Loading(false))
        state = reduce(RemindPasswordAction.EmailChanged("user@example.com"), state)
        // The second Submit arrives while the request is already in progress and adds nothing.
        // Exactly one Restore carries the typed address.
        state = reduce(RemindPasswordAction.Submit, state)
        state = reduce(RemindPasswordAction.Submit, state)
        assertEquals(listOf<RemindPasswordSideEffect>(RemindPasswordSideEffect.Restore("user@example.com")), effects)
        state as AuthorizationState.NormalAuthState
        // While sending, both the button and the e-mail field show progress.
        assertEquals(RestoreButtonState.ProgressRestoreButton, state.restoreButtonState)
        assertTrue(state.emailEditTextState is EmailEditTextState.ProgressEmailText)

        // A failure puts the button back to normal and emits RecoveryFailed with the same error as
        // the latest effect.
        state = reduce(RemindPasswordAction.RecoveryFailed(DrareRioError.EMAIL_NOT_FOUND), state)
        state as AuthorizationState.NormalAuthState
        assertEquals(RestoreButtonState.NormalRestoreButton, state.restoreButtonState)
        assertEquals(RemindPasswordSideEffect.RecoveryFailed(DrareRioError.EMAIL_NOT_FOUND), effects.last())
    }

    @Test
    fun `success is final`() {
        var state = reduce(RemindPasswordAction.SetLoading(false), AuthorizationState.Loading(false))
        // RecoverySucceeded gives Success(false). Later input such as an e-mail change returns
        // that state unchanged.
        state = reduce(RemindPasswordAction.RecoverySucceeded, state)
        assertEquals(AuthorizationState.Success(false), state)
        assertEquals(state, reduce(RemindPasswordAction.EmailChanged("x@y.z"), state))
    }
}
