/*
 * State transitions for the delete-account screen: each action maps the current state to the next
 * one and may emit a side effect or an event. Every branch acts only on Data, so once the state is
 * Success every action returns it unchanged.
 */
package ru.drarerio.app.ui.deleteaccount

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer

object DeleteAccountReducer :
    Reducer<
            DeleteAccountAction,
            DeleteAccountState,
            DeleteAccountEvent,
            DeleteAccountSideEffect
        > {
    override suspend fun reduce(
        action: DeleteAccountAction,
        state: DeleteAccountState,
        sideEffectListener: (DeleteAccountSideEffect) -> Unit,
        eventListener: (DeleteAccountEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): DeleteAccountState {
        return when (action) {
            DeleteAccountAction.DeleteClick -> {
                if (state is DeleteAccountState.Data) {
                    // A click while a request is running returns the state unchanged, so repeated
                    // taps never start a second deletion.
                    if (state.isDeleteButtonLoading) {
                        state
                    } else {
                        // The deletion is requested with the login as typed. The button stays
                        // loading until DeleteSucceeded or ErrorReceived arrives.
                        sideEffectListener(DeleteAccountSideEffect.DeleteAccount(login = state.loginEntered))
                        state.copy(isDeleteButtonLoading = true)
                    }
                } else {
                    state
                }
            }
            is DeleteAccountAction.ErrorReceived -> {
                if (state is DeleteAccountState.Data) {
                    eventListener(DeleteAccountEvent.ShowError(error = action.error))
                    // Clearing loading re-enables the button and the input for another try.
                    state.copy(isDeleteButtonLoading = false)
                } else {
                    state
                }
            }
            DeleteAccountAction.DeleteSucceeded -> {
                if (state is DeleteAccountState.Data) {
                    DeleteAccountState.Success
                } else {
                    state
                }
            }
            is DeleteAccountAction.LoginChanged -> {
                if (state is DeleteAccountState.Data) {
                    state.copy(loginEntered = action.login)
                } else {
                    state
                }
            }
        }
    }
}
