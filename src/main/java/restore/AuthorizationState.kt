/*
 * Sealed UI states for the restore form: the editable form, loading, failure carrying a
 * GenericError, and success. Each state carries isAuthorized.
 */
package restore

import app.mvi.UiState
import remindpassword2.RemindPasswordReducer
import ru.drarerio.app.data.network.models.error.GenericError

internal sealed interface AuthorizationState : UiState {

    val isAuthorized: Boolean

    data class NormalAuthState(
        override val isAuthorized: Boolean,
        val emailEditTextState: EmailEditTextState,
        val restoreButtonState: RestoreButtonState
    ) : AuthorizationState {
        companion object {
            /**
             * Builds the starting form. The email text is empty and can be edited only when the
             * user is not authorized. The button state is whatever
             * RemindPasswordReducer.toFormState returns for the empty string.
             */
            fun initial(
                isAuthorized: Boolean
            ): NormalAuthState {
                return NormalAuthState(
                    isAuthorized = isAuthorized,
                    emailEditTextState = EmailEditTextState.NormalEmailText(
                        text = "",
                        isEditable = !isAuthorized
                    ),
                    restoreButtonState = RemindPasswordReducer.toFormState("")
                )
            }
        }
    }

    data class Loading(
        override val isAuthorized: Boolean
    ) : AuthorizationState

    /**
     * Keeps isAuthorized alongside the error, so the authorization flag is not lost when a request
     * fails.
     */
    data class Failure(
        override val isAuthorized: Boolean,
        val error: GenericError
    ) : AuthorizationState

    data class Success(
        override val isAuthorized: Boolean
    ) : AuthorizationState
}
