package ru.drarerio.app.ui.deleteaccount

import app.mvi.Intent2
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Inputs to DeleteAccountReducer: the login typed as confirmation, the delete tap and the server's answer.
 */
sealed interface DeleteAccountAction : Intent2 {
    data class LoginChanged(val login: String) : DeleteAccountAction
    data object DeleteClick : DeleteAccountAction
    data object DeleteSucceeded : DeleteAccountAction
    data class ErrorReceived(val error: GenericError) : DeleteAccountAction
}
