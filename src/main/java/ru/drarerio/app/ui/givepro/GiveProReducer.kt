package ru.drarerio.app.ui.givepro

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer

object GiveProReducer : Reducer<GiveProAction, GiveProState, GiveProEvent, GiveProSideEffect> {

    override suspend fun reduce(
        action: GiveProAction,
        state: GiveProState,
        sideEffectListener: (GiveProSideEffect) -> Unit,
        eventListener: (GiveProEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): GiveProState {
        return when (action) {
            GiveProAction.OnGiveProButtonClick -> {
                if (state is GiveProState.Data) {
                    sideEffectListener(
                        GiveProSideEffect.DisplayConfirmationDialog(
                            selectedPeriod = state.selectedPeriod
                        )
                    )
                }
                state
            }
            GiveProAction.OnGiveProConfirmButtonClick -> {
                if (state is GiveProState.Data) {
                    sideEffectListener(
                        GiveProSideEffect.GivePro(
                            login = state.selectedUser.login,
                            period = state.selectedPeriod,
                            isAnonymousGift = state.isAnonymousGift,
                            message = state.message,
                        )
                    )
                    state.copy(
                        isGiveProButtonLoading = true,
                    )
                } else {
                    state
                }
            }
            is GiveProAction.OnChangePeriodClick -> {
                if (state is GiveProState.Data) {
                    state.copy(
                        selectedPeriod = action.period,
                    )
                } else {
                    state
                }
            }
            GiveProAction.OnSwitchIsAnonymousCheckedChanged -> {
                if (state is GiveProState.Data) {
                    state.copy(
                        isAnonymousGift = !state.isAnonymousGift,
                    )
                } else {
                    state
                }
            }
            is GiveProAction.OnUserSelected -> {
                if (state is GiveProState.Data) {
                    state.copy(
                        selectedUser = action.user,
                    )
                } else {
                    state
                }
            }
            is GiveProAction.OnMessageTextChanged -> {
                if (state is GiveProState.Data) {
                    state.copy(
                        message = action.text,
                    )
                } else {
                    state
                }
            }
            is GiveProAction.GiveProError -> {
                if (state is GiveProState.Data) {
                    sideEffectListener(
                        GiveProSideEffect.GiveProError(
                            error = action.error,
                        )
                    )
                    state.copy(
                        isGiveProButtonLoading = false,
                    )
                } else {
                    state
                }
            }
            GiveProAction.OnChangeUserButtonClick -> {
                if (state is GiveProState.Data) {
                    sideEffectListener(
                        GiveProSideEffect.ChangeUser
                    )
                }
                state
            }
            GiveProAction.GiveProSuccess -> {
                if (state is GiveProState.Data) {
                    GiveProState.Success
                } else {
                    state
                }
            }
        }
    }
}
