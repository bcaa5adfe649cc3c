/*
 * Runs the blocked-users screen: taps, swipes and lifecycle refreshes become intents for the
 * reducer, and the actions the reducer emits are handled here by fetching users through the
 * interactor, mapping them to list items and dispatching success or failure intents back. A
 * swipe-refresh failure makes a second round trip, because the reducer emits a failure action that
 * this class turns into a one-off event for the UI.
 */
package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.analytics.DrareRioAnalytics
import app.domain2.GetBlockedUsersInteractor
import app.mvi.BaseViewModel
import app.model.UserRelation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapping.SuspendItemMapper
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

internal class BlockedUsersViewModel(
    private val getBlockedUsersInteractor: GetBlockedUsersInteractor,
    private val domainUserToUserItem: SuspendItemMapper,
    private val analytics: DrareRioAnalytics,
) :
    BaseViewModel<BlockedUsersIntent, BlockedUsersState, BlockedUsersEvent, BlockedUsersAction>(
        reducer = BlockedUsersReducer,
        initialState = BlockedUsersState.FirstLoading
    ) {

    fun onSwipeRefresh() {
        dispatch(BlockedUsersIntent.Refresh(true))
    }
    fun onReloadClick() {
        dispatch(BlockedUsersIntent.FirstLoad)
    }

    /**
     * The callback dispatches a non-swipe refresh, which replaces the list without showing a
     * spinner.
     */
    val lifecycleScreenRefresher = LifecycleAwareScreenRefresher2 {
        onRefreshRequested()
    }

    override fun initialize() {
        super.initialize()
        // Starts with a first load and routes emitted actions to handleSideEffect; the last lambda
        // passes the analytics instance to each analytics callback the reducer supplies.
        initialize(BlockedUsersIntent.FirstLoad, ::handleSideEffect) { it(analytics) }
    }

    private fun onRefreshRequested() {
        dispatch(BlockedUsersIntent.Refresh(false))
    }

    private suspend fun handleSideEffect(effect: BlockedUsersAction) {
        when (effect) {
            BlockedUsersAction.FirstLoad,
            is BlockedUsersAction.Refresh -> handleLoadOrRefreshSideEffect(effect)
            is BlockedUsersAction.RefreshFailure -> handleRefreshFailureSideEffect(effect)
        }
    }

    private suspend fun handleLoadOrRefreshSideEffect(effect: BlockedUsersAction) = withContext(Dispatchers.Main) {
        when (val usersResult = getBlockedUsersInteractor.invoke(Unit)) {
            is GetBlockedUsersInteractor.GetBlockedUsersResult.Success -> {
                val list = domainUserToUserItem.mapAll(usersResult.users, UserRelation.USER)
                dispatch(BlockedUsersIntent.LoadSuccess(list))
            }
            is GetBlockedUsersInteractor.GetBlockedUsersResult.Failure -> {
                // On failure the result depends on the request: a first load shows the error
                // state, a swipe refresh clears the spinner and reports the error, and a
                // background refresh dispatches nothing, keeping the current state.
                when (effect) {
                    BlockedUsersAction.FirstLoad -> {
                        dispatch(BlockedUsersIntent.FirstLoadFailure(usersResult.error))
                    }
                    is BlockedUsersAction.Refresh -> if (effect.bySwipeToRefresh) {
                        dispatch(BlockedUsersIntent.SwipeRefreshLoadFailure(usersResult.error))
                    }
                    is BlockedUsersAction.RefreshFailure -> { /* dispatched to handleRefreshFailureSideEffect */ }
                }
            }
        }
    }

    private suspend fun handleRefreshFailureSideEffect(effect: BlockedUsersAction) = withContext(Dispatchers.Main) {
        if (effect is BlockedUsersAction.RefreshFailure) {
            if (effect.bySwipeToRefresh) {
                sendEvent(BlockedUsersEvent.EventRefreshFailure(effect.error))
            }
        }
    }
}
