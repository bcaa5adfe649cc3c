/*
 * Turns each change-password action into the next screen state and reports outcomes only through
 * side effects. Text changes copy the new value into the Form and recompute whether the change
 * button is enabled. Submit either reports the first validation error or requests the password
 * change and enters loading. SubmitFailed leaves loading and reports the error, and
 * SubmitSucceeded replaces the Form with Success. Every action leaves a non-Form state unchanged,
 * and eventListener and analytics are never called here.
 */
package ru.drarerio.app.ui.changepassword

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError

internal object ChangePasswordReducer : Reducer<ChangePasswordAction, ChangePasswordState, ChangePasswordEvent, ChangePasswordSideEffect> {
    /**
     * Returns the first problem with the entered passwords, or null if the form is valid.
     */
    private fun validate(state: ChangePasswordState.Form): GenericError? = when {
        // The checks run in this order, so new "abc" with repeat "abd" reports a mismatch, not a
        // too-short password.
        state.oldPassword.isEmpty() || state.newPassword.isEmpty() || state.newPasswordRepeat.isEmpty() -> DrareRioError.PASSWORD_IS_EMPTY
        state.newPassword != state.newPasswordRepeat -> DrareRioError.NEW_PASSWORD_DOESNT_MATCH
        state.newPassword.length < ChangePasswordFragment.Companion.MIN_PASSWORD_LENGTH -> DrareRioError.PASSWORD_IS_TOO_SHORT
        else -> null
    }

    // The change button is enabled only for a valid form that is not being submitted.
    private fun ChangePasswordState.Form.copyWithValidation(): ChangePasswordState.Form =
        copy(isChangeButtonEnabled = validate(this) == null && !isChangeButtonLoading)

    override suspend fun reduce(
        action: ChangePasswordAction,
        state: ChangePasswordState,
        sideEffectListener: (ChangePasswordSideEffect) -> Unit,
        eventListener: (ChangePasswordEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): ChangePasswordState = when (action) {
        is ChangePasswordAction.OldPasswordChanged -> if (state is ChangePasswordState.Form) state.copy(oldPassword = action.value).copyWithValidation() else state
        is ChangePasswordAction.NewPasswordChanged -> if (state is ChangePasswordState.Form) state.copy(newPassword = action.value).copyWithValidation() else state
        is ChangePasswordAction.NewPasswordRepeatChanged -> if (state is ChangePasswordState.Form) state.copy(newPasswordRepeat = action.value).copyWithValidation() else state
        ChangePasswordAction.Submit -> {
            if (state is ChangePasswordState.Form) {
                val error = validate(state)
                if (error != null) {
                    sideEffectListener(ChangePasswordSideEffect.ShowError(error))
                    // Validation has failed here, so copyWithValidation also leaves the button
                    // disabled.
                    state.copy(isChangeButtonEnabled = false).copyWithValidation()
                } else {
                    sideEffectListener(
                        ChangePasswordSideEffect.SubmitPassword(
                            state.oldPassword,
                            state.newPassword,
                            state.newPasswordRepeat,
                        ),
                    )
                    // Loading is set before recomputing, so the button stays off until the request
                    // resolves.
                    state.copy(isChangeButtonLoading = true).copyWithValidation()
                }
            } else {
                state
            }
        }
        is ChangePasswordAction.SubmitFailed -> {
            if (state is ChangePasswordState.Form) {
                sideEffectListener(ChangePasswordSideEffect.ShowError(action.error))
                // Clearing loading re-enables the button if the kept field values are still valid.
                state.copy(isChangeButtonLoading = false).copyWithValidation()
            } else {
                state
            }
        }
        // Success holds no field values, so the entered passwords are dropped.
        ChangePasswordAction.SubmitSucceeded -> if (state is ChangePasswordState.Form) ChangePasswordState.Success else state
    }
}
