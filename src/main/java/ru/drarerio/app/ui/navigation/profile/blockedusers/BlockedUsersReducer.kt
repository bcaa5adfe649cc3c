/*
 * Turns each screen intent into the next state, and for loads and refreshes also asks the view
 * model, through the side-effect listener, to fetch the list; the view model answers with result
 * intents that come back through this same function.
 */
package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer

object BlockedUsersReducer : Reducer<BlockedUsersIntent, BlockedUsersState, BlockedUsersEvent, BlockedUsersAction> {

    override suspend fun reduce(
        action: BlockedUsersIntent,
        state: BlockedUsersState,
        sideEffectListener: (BlockedUsersAction) -> Unit,
        eventListener: (BlockedUsersEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): BlockedUsersState {

        return when (action) {
            BlockedUsersIntent.FirstLoad -> {
                sideEffectListener(BlockedUsersAction.FirstLoad)
                BlockedUsersState.FirstLoading
            }
            is BlockedUsersIntent.LoadSuccess -> {
                BlockedUsersState.Data(action.data, isSwipeToRefreshLoading = false)
            }
            is BlockedUsersIntent.FirstLoadFailure -> {
                BlockedUsersState.FirstLoadFailure(action.error)
            }
            is BlockedUsersIntent.Refresh -> {
                // The fetch is requested in any state, but only a swipe on a shown list turns the
                // spinner on, so a background refresh leaves the state unchanged.
                sideEffectListener(BlockedUsersAction.Refresh(action.bySwipeToRefresh))
                if (action.bySwipeToRefresh && state is BlockedUsersState.Data) {
                    state.copy(isSwipeToRefreshLoading = true)
                } else state
            }
            is BlockedUsersIntent.SwipeRefreshLoadFailure -> {
                // A failure is acted on only while a swipe spinner is showing, so a late or
                // duplicate failure emits no second error action.
                if (state is BlockedUsersState.Data && state.isSwipeToRefreshLoading) {
                    sideEffectListener(BlockedUsersAction.RefreshFailure(action.error, bySwipeToRefresh = true))
                    state.copy(isSwipeToRefreshLoading = false)
                } else state
            }
        }
    }
}
