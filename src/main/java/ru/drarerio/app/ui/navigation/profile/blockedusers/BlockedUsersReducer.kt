package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer

object BlockedUsersReducer : Reducer<BlockedUsersState, BlockedUsersState2, BlockedUsersUiEvent, BlockedUsersEffect> {

    override suspend fun reduce(
        action: BlockedUsersState,
        state: BlockedUsersState2,
        sideEffectListener: (BlockedUsersEffect) -> Unit,
        eventListener: (BlockedUsersUiEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): BlockedUsersState2 {

        return when (action) {
            // Any state restarts at FirstLoading, and the effect starts the fetch.
            BlockedUsersState.FirstLoad -> {
                sideEffectListener(BlockedUsersEffect.EventFirstLoad)
                BlockedUsersState2.FirstLoading
            }
            is BlockedUsersState.LoadSuccess -> {
                // Replaces whatever state is current and always clears the swipe spinner.
                BlockedUsersState2.Data(action.data, isSwipeToRefreshLoading = false)
            }
            is BlockedUsersState.FirstLoadFailure -> {
                BlockedUsersState2.FirstLoadFailure(action.error)
            }
            is BlockedUsersState.Refresh -> {
                sideEffectListener(BlockedUsersEffect.EventRefresh(action.bySwipeToRefresh))
                // Only a swipe over shown data turns the spinner on. A refresh from FirstLoading
                // or FirstLoadFailure keeps that state but still fetches.
                if (action.bySwipeToRefresh && state is BlockedUsersState2.Data) {
                    state.copy(isSwipeToRefreshLoading = true)
                } else state
            }
            is BlockedUsersState.SwipeRefreshLoadFailure -> {
                // Ignored unless a swipe is pending, so a late failure neither changes the state
                // nor shows an error.
                if (state is BlockedUsersState2.Data && state.isSwipeToRefreshLoading) {
                    sideEffectListener(BlockedUsersEffect.EventRefreshFailure(action.error, bySwipeToRefresh = true))
                    state.copy(isSwipeToRefreshLoading = false)
                } else state
            }
        }
    }
}
