/*
 * Screen states: the first load in progress, the loaded list with a flag for the swipe-refresh
 * spinner, or the first-load error shown instead of a list.
 */
package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.mvi.UiState
import app.ui.model.ListItem
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface BlockedUsersState: UiState {
    data object FirstLoading : BlockedUsersState

    data class Data(val data: List<ListItem>, val isSwipeToRefreshLoading: Boolean) : BlockedUsersState

    data class FirstLoadFailure(val error: GenericError) : BlockedUsersState
}
