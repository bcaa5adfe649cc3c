package ru.drarerio.app.ui.deleteaccount

import app.mvi.Action

sealed interface DeleteAccountSideEffect : Action {
    /** Deletes the account of the given login. */
    data class DeleteAccount(val login: String) : DeleteAccountSideEffect
}
