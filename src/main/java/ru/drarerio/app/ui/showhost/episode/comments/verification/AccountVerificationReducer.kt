package ru.drarerio.app.ui.showhost.episode.comments.verification

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer

/**
 * A resend is started only from Data and not while one is already running; its outcome comes back
 * as ResendSucceeded (the screen closes) or Error (loading stops and the error is shown).
 */
object AccountVerificationReducer :
    Reducer<AccountVerificationIntent, AccountVerificationState, AccountVerificationEvent, AccountVerificationSideEffect> {

    override suspend fun reduce(
        action: AccountVerificationIntent,
        state: AccountVerificationState,
        sideEffectListener: (AccountVerificationSideEffect) -> Unit,
        eventListener: (AccountVerificationEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): AccountVerificationState {
        return when (action) {
            AccountVerificationIntent.ResendEmail -> {
                if (state is AccountVerificationState.Data && !state.isLoading) {
                    sideEffectListener(AccountVerificationSideEffect.ResendVerificationEmail)
                    state.copy(isLoading = true)
                } else {
                    state
                }
            }
            AccountVerificationIntent.ResendSucceeded -> {
                sideEffectListener(AccountVerificationSideEffect.Close)
                if (state is AccountVerificationState.Data) state.copy(isLoading = false) else state
            }
            is AccountVerificationIntent.Error -> {
                sideEffectListener(AccountVerificationSideEffect.ShowError(action.error))
                if (state is AccountVerificationState.Data) state.copy(isLoading = false) else state
            }
        }
    }
}
