/*
 * Drives the change-password reducer directly, with no screen involved: text actions fill the
 * form, Submit either reports a validation error or emits the request, and SubmitSucceeded ends in
 * Success. Side effects are collected in a list that JUnit creates anew for each test, so each
 * test sees only its own.
 */
package ru.drarerio.app.ui.changepassword

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError

class ChangePasswordReducerTest {

    private val effects = mutableListOf<ChangePasswordSideEffect>()

    private fun reduce(action: ChangePasswordAction, state: ChangePasswordState) = runBlocking {
        // Only the side-effect callback is recorded, and the two other callbacks are no-ops here.
        ChangePasswordReducer.reduce(action, state, { effects += it }, {}, {})
    }

    private fun form(old: String, new: String, repeat: String): ChangePasswordState {
        var state: ChangePasswordState = ChangePasswordState.Form.empty()
        state = reduce(ChangePasswordAction.OldPasswordChanged(old), state)
        state = reduce(ChangePasswordAction.NewPasswordChanged(new), state)
        return reduce(ChangePasswordAction.NewPasswordRepeatChanged(repeat), state)
    }

    @Test
    fun `empty, mismatching and short passwords give the code's own errors`() {
        // Each submit starts from a fresh form and breaks one rule: a blank current password, then
        // a repeat of secret124 against secret123, then the five-character "short".
        reduce(ChangePasswordAction.Submit, form("", "secret123", "secret123"))
        reduce(ChangePasswordAction.Submit, form("old", "secret123", "secret124"))
        reduce(ChangePasswordAction.Submit, form("old", "short", "short"))
        assertEquals(
            listOf(
                ChangePasswordSideEffect.ShowError(DrareRioError.PASSWORD_IS_EMPTY),
                ChangePasswordSideEffect.ShowError(DrareRioError.NEW_PASSWORD_DOESNT_MATCH),
                ChangePasswordSideEffect.ShowError(DrareRioError.PASSWORD_IS_TOO_SHORT),
            ),
            effects,
        )
    }

    @Test
    fun `a valid form is submitted and the button waits for the answer`() {
        val valid = form("old-password", "secret123", "secret123") as ChangePasswordState.Form
        assertTrue(valid.isChangeButtonEnabled)
        val sending = reduce(ChangePasswordAction.Submit, valid) as ChangePasswordState.Form
        // single() also proves that the three text actions emitted nothing, so the only effect is
        // the request carrying all three fields.
        assertEquals(ChangePasswordSideEffect.SubmitPassword("old-password", "secret123", "secret123"), effects.single())
        assertFalse(sending.isChangeButtonEnabled)
        assertEquals(ChangePasswordState.Success, reduce(ChangePasswordAction.SubmitSucceeded, sending))
    }
}
