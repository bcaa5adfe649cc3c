/*
 * Turns remind-password actions into the next AuthorizationState and reports side effects through
 * the listener it is given. The reduce method switches on the action first and then on the current
 * state, and Success returns unchanged for every action. On NormalAuthState, EmailChanged, Submit
 * and RecoveryFailed update the email field and the restore button separately through
 * updateEmailState and reduceSubmission, then copy both into the state. Submit moves the field and
 * button together into their Progress variants and RecoveryFailed moves them back, so the two
 * helpers must agree on these pairs.
 */
package remindpassword2

import remindpasswordaction.RemindPasswordAction
import app.analytics.DrareRioAnalytics
import app.event.AppEvent
import app.mvi.Reducer
import app.ui.fragment.isValidEmail
import remindpassword.RemindPasswordSideEffect
import restore.AuthorizationState
import restore.EmailEditTextState
import restore.RestoreButtonState

internal object RemindPasswordReducer : Reducer<RemindPasswordAction, AuthorizationState, AppEvent, RemindPasswordSideEffect> {
    override suspend fun reduce(
        action: RemindPasswordAction,
        state: AuthorizationState,
        sideEffectListener: (RemindPasswordSideEffect) -> Unit,
        eventListener: (AppEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): AuthorizationState = when (action) {
        is RemindPasswordAction.SetLoading -> when (state) {
            is AuthorizationState.Loading,
            is AuthorizationState.Failure,
            is AuthorizationState.NormalAuthState -> when {
                // Turning loading on emits Load and moves to Loading with isAuthorized true;
                // turning it off resets to the initial form with isAuthorized false, dropping any
                // text or error.
                action.isLoading -> {
                    sideEffectListener(RemindPasswordSideEffect.Load)
                    AuthorizationState.Loading(isAuthorized = true)
                }
                else -> AuthorizationState.NormalAuthState.initial(isAuthorized = false)
            }
            is AuthorizationState.Success -> state
        }
        is RemindPasswordAction.EmailEdited -> when (state) {
            is AuthorizationState.Loading,
            is AuthorizationState.Failure -> {
                // Leaving Loading or Failure rebuilds the form: a null email becomes "", the field
                // is editable only when not authorized, and the button follows the text's
                // validity.
                val text = action.email.orEmpty()
                AuthorizationState.NormalAuthState(
                    isAuthorized = state.isAuthorized,
                    emailEditTextState = EmailEditTextState.NormalEmailText(
                        text = text,
                        isEditable = !state.isAuthorized
                    ),
                    restoreButtonState = toFormState(text)
                )
            }
            is AuthorizationState.NormalAuthState -> {
                val text = action.email.orEmpty()
                // The current text is read from either field variant, so an edit that arrives
                // during progress is compared against the text being submitted.
                val currentText = when (val emailState = state.emailEditTextState) {
                    is EmailEditTextState.NormalEmailText -> emailState.text
                    is EmailEditTextState.ProgressEmailText -> emailState.text
                }
                // Identical text returns the same state instance, so repeating an edit changes
                // nothing. Different text rebuilds the field as NormalEmailText, which also leaves
                // any progress variant.
                when (text) {
                    currentText -> state
                    else -> AuthorizationState.NormalAuthState(
                        isAuthorized = state.isAuthorized,
                        emailEditTextState = EmailEditTextState.NormalEmailText(
                            text = text,
                            isEditable = !state.isAuthorized
                        ),
                        restoreButtonState = toFormState(text)
                    )
                }
            }
            is AuthorizationState.Success -> state
        }
        is RemindPasswordAction.ShowError -> when (state) {
            is AuthorizationState.Loading,
            is AuthorizationState.NormalAuthState,
            is AuthorizationState.Failure -> AuthorizationState.Failure(
                isAuthorized = state.isAuthorized,
                error = action.error
            )
            is AuthorizationState.Success -> state
        }
        is RemindPasswordAction.EmailChanged,
        is RemindPasswordAction.Submit,
        is RemindPasswordAction.RecoveryFailed -> when (state) {
            is AuthorizationState.Loading,
            is AuthorizationState.Failure,
            is AuthorizationState.Success -> state
            is AuthorizationState.NormalAuthState -> {
                // Both helpers receive the field as it was before this action. For example, on
                // Submit reduceSubmission still sees NormalEmailText while updateEmailState turns
                // the field into ProgressEmailText in the same step.
                val emailEditTextState = updateEmailState(
                    emailState = state.emailEditTextState,
                    isAuthorized = state.isAuthorized,
                    action = action
                )
                val restoreButtonState = reduceSubmission(
                    restoreButtonState = state.restoreButtonState,
                    emailState = state.emailEditTextState,
                    action = action,
                    sideEffectListener = sideEffectListener
                )
                state.copy(
                    emailEditTextState = emailEditTextState,
                    restoreButtonState = restoreButtonState
                )
            }
        }
        is RemindPasswordAction.RecoverySucceeded -> {
            // Only NormalAuthState reaches Success; Loading and Failure ignore this action.
            when (state) {
                is AuthorizationState.NormalAuthState -> AuthorizationState.Success(
                    isAuthorized = state.isAuthorized
                )
                else -> state
            }
        }
    }

    /**
     * Derives the restore button for the field-level actions. EmailChanged re-derives validity
     * only from the Disabled or Normal button, so a button in progress stays in progress.
     */
    private suspend fun reduceSubmission(
        restoreButtonState: RestoreButtonState,
        emailState: EmailEditTextState,
        action: RemindPasswordAction,
        sideEffectListener: suspend (RemindPasswordSideEffect) -> Unit,
    ): RestoreButtonState = when (action) {
        is RemindPasswordAction.EmailChanged -> when (restoreButtonState) {
            is RestoreButtonState.DisabledRestoreButton,
            is RestoreButtonState.NormalRestoreButton -> toFormState(action.text)
            else -> restoreButtonState
        }
        is RemindPasswordAction.Submit -> when {
            // Restore is emitted only from an enabled button with a normal field. A repeated
            // Submit while in progress matches neither condition, keeps the button and sends
            // nothing.
            restoreButtonState is RestoreButtonState.NormalRestoreButton &&
                emailState is EmailEditTextState.NormalEmailText -> {
                sideEffectListener(RemindPasswordSideEffect.Restore(email = emailState.text))
                RestoreButtonState.ProgressRestoreButton
            }
            else -> restoreButtonState
        }
        is RemindPasswordAction.RecoveryFailed -> when {
            // Applies only to the progress pair that Submit produces. It emits RecoveryFailed and
            // re-derives the button from the kept text, so a still-valid email returns to
            // NormalRestoreButton.
            restoreButtonState is RestoreButtonState.ProgressRestoreButton &&
                emailState is EmailEditTextState.ProgressEmailText -> {
                sideEffectListener(RemindPasswordSideEffect.RecoveryFailed(error = action.error))
                toFormState(emailState.text)
            }
            else -> restoreButtonState
        }
        else -> restoreButtonState
    }

    /**
     * Mirrors reduceSubmission for the field: EmailChanged edits only normal text, Submit freezes
     * the text into progress, and RecoveryFailed restores a normal field that is editable when not
     * authorized.
     */
    private fun updateEmailState(
        emailState: EmailEditTextState,
        isAuthorized: Boolean,
        action: RemindPasswordAction,
    ): EmailEditTextState = when (action) {
        is RemindPasswordAction.EmailChanged -> when (emailState) {
            is EmailEditTextState.NormalEmailText -> emailState.copy(text = action.text)
            else -> emailState
        }
        is RemindPasswordAction.Submit -> when (emailState) {
            is EmailEditTextState.NormalEmailText -> EmailEditTextState.ProgressEmailText(text = emailState.text)
            else -> emailState
        }
        is RemindPasswordAction.RecoveryFailed -> when (emailState) {
            is EmailEditTextState.ProgressEmailText -> EmailEditTextState.NormalEmailText(
                text = emailState.text,
                isEditable = !isAuthorized
            )
            else -> emailState
        }
        else -> emailState
    }

    // The restore button is enabled only for a valid email.
    fun toFormState(email: String): RestoreButtonState = when {
        // Shared by every path that builds a normal form, including the "" that a null email
        // becomes.
        email.isValidEmail() -> RestoreButtonState.NormalRestoreButton
        else -> RestoreButtonState.DisabledRestoreButton
    }
}
