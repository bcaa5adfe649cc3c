package remindpasswordaction

import app.mvi.Intent2
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Inputs to RemindPasswordReducer, sent by RemindPasswordViewModel.
 */
sealed interface RemindPasswordAction : Intent2 {

    /** Signed-in users (isLoading) load their e-mail first; others start with an empty form. */
    data class SetLoading(val isLoading: Boolean) : RemindPasswordAction

    /** The e-mail loaded for a signed-in user. */
    data class EmailEdited(val email: String?) : RemindPasswordAction

    data class ShowError(val error: GenericError) : RemindPasswordAction

    /** Typed into the field. */
    data class EmailChanged(val text: String) : RemindPasswordAction

    data object Submit : RemindPasswordAction

    data class RecoveryFailed(val error: GenericError) : RemindPasswordAction

    data object RecoverySucceeded : RemindPasswordAction
}
