package ru.drarerio.app.ui.changepassword

import app.mvi.Intent2
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Inputs to ChangePasswordReducer: the three fields as typed, the submit tap and the server's answer.
 */
sealed interface ChangePasswordAction : Intent2 {
    data class OldPasswordChanged(val value: String) : ChangePasswordAction
    data class NewPasswordChanged(val value: String) : ChangePasswordAction
    data class NewPasswordRepeatChanged(val value: String) : ChangePasswordAction
    data object Submit : ChangePasswordAction
    data class SubmitFailed(val error: GenericError) : ChangePasswordAction
    data object SubmitSucceeded : ChangePasswordAction
}
