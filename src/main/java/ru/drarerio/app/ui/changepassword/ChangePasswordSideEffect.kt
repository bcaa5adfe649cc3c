/*
 * Two effects: one sends the three password strings, the other carries a GenericError to display.
 */
package ru.drarerio.app.ui.changepassword

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Work ChangePasswordReducer hands to ChangePasswordViewModel.handleSideEffect.
 */
sealed interface ChangePasswordSideEffect : Action {
    /**
     * The strings are passed on as typed; nothing here compares them.
     */
    data class SubmitPassword(
        val oldPassword: String,
        val newPassword: String,
        val newPasswordRepeat: String,
    ) : ChangePasswordSideEffect

    data class ShowError(val error: GenericError) : ChangePasswordSideEffect
}
