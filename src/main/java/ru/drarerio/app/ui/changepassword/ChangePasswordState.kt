package ru.drarerio.app.ui.changepassword

import app.mvi.UiState

/**
 * Form holds the form while it is being edited; Success means the repository accepted the change.
 */
sealed interface ChangePasswordState : UiState {

    data class Form(
        val oldPassword: String,
        val newPassword: String,
        val newPasswordRepeat: String,
        val isChangeButtonLoading: Boolean,
        val isChangeButtonEnabled: Boolean,
    ) : ChangePasswordState {
        companion object {
            /**
             * Starting form: all fields blank, and the change button disabled and not loading.
             */
            fun empty() = Form(
                oldPassword = "",
                newPassword = "",
                newPasswordRepeat = "",
                isChangeButtonLoading = false,
                isChangeButtonEnabled = false
            )
        }
    }

    data object Success : ChangePasswordState
}
