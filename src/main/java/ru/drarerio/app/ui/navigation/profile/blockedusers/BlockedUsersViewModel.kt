package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.analytics.DrareRioAnalytics
import app.domain2.GetBlockedUsersInteractor
import app.mvi.BaseViewModel
import app.model.UserRelation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapping.SuspendItemMapper
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

class BlockedUsersViewModel(
    private val getBlockedUsersInteractor: GetBlockedUsersInteractor,
    private val domainUserToUserItem: SuspendItemMapper,
    private val analytics: DrareRioAnalytics,
) :
    BaseViewModel<BlockedUsersState, BlockedUsersState2, BlockedUsersUiEvent, BlockedUsersEffect>(
        reducer = BlockedUsersReducer,
        initialState = BlockedUsersState2.FirstLoading
    ) {

    /**
     * A swipe refresh shows the spinner, and its failure is reported to the user.
     */
    fun refresh() {
        sendAction(BlockedUsersState.Refresh(true))
    }
    fun load() {
        sendAction(BlockedUsersState.FirstLoad)
    }

    /**
     * Refreshes from here are not swipes, so they show no spinner, and a failure leaves the screen
     * unchanged.
     */
    val lifecycleScreenRefresher = LifecycleAwareScreenRefresher2 {
        onRefreshRequested()
    }

    override fun onCreate() {
        super.onCreate()
        subscribe(BlockedUsersState.FirstLoad, ::handleSideEffect) { it(analytics) }
    }

    private fun onRefreshRequested() {
        sendAction(BlockedUsersState.Refresh(false))
    }

    private suspend fun handleSideEffect(effect: BlockedUsersEffect) {
        when (effect) {
            BlockedUsersEffect.EventFirstLoad,
            is BlockedUsersEffect.EventRefresh -> handleLoadOrRefreshSideEffect(effect)
            is BlockedUsersEffect.EventRefreshFailure -> handleRefreshFailureSideEffect(effect)
        }
    }

    private suspend fun handleLoadOrRefreshSideEffect(effect: BlockedUsersEffect) = withContext(Dispatchers.Main) {
        // On success the users are mapped with UserRelation.USER and replace the list, for a first
        // load and a refresh alike.
        when (val usersResult = getBlockedUsersInteractor.invoke(Unit)) {
            is GetBlockedUsersInteractor.Result.Success -> {
                val list = domainUserToUserItem.map(usersResult.users, UserRelation.USER)
                sendAction(BlockedUsersState.LoadSuccess(list))
            }
            is GetBlockedUsersInteractor.Result.Failure -> {
                when (effect) {
                    BlockedUsersEffect.EventFirstLoad -> {
                        sendAction(BlockedUsersState.FirstLoadFailure(usersResult.error))
                    }
                    is BlockedUsersEffect.EventRefresh -> if (effect.bySwipeToRefresh) {
                        sendAction(BlockedUsersState.SwipeRefreshLoadFailure(usersResult.error))
                    }
                    is BlockedUsersEffect.EventRefreshFailure -> { /* dispatched to handleRefreshFailureSideEffect */ }
                }
            }
        }
    }

    private suspend fun handleRefreshFailureSideEffect(effect: BlockedUsersEffect) = withContext(Dispatchers.Main) {
        if (effect is BlockedUsersEffect.EventRefreshFailure) {
            if (effect.bySwipeToRefresh) {
                // The reducer emits EventRefreshFailure only while a swipe spinner was on, so no
                // other failure shows an error.
                sendEvent(BlockedUsersUiEvent.ShowError(effect.error))
            }
        }
    }
}
