/*
 * Screen state: editable Data, or Success once deletion finishes.
 */
package ru.drarerio.app.ui.deleteaccount

import app.mvi.UiState

sealed interface DeleteAccountState : UiState {
    data class Data(
        val login: String,
        val loginEntered: String,
        val isDeleteButtonLoading: Boolean,
    ) : DeleteAccountState {
        /**
         * Case-sensitive exact match while not loading, so "ann" against "Ann" stays disabled.
         */
        val isDeleteEnabled: Boolean = isDeleteButtonLoading.not() && login == loginEntered

        companion object {
            /**
             * Starts with nothing typed and not loading.
             */
            fun create(login: String): Data = Data(login, "", false)
        }
    }

    data object Success : DeleteAccountState
}
