/*
 * Closed set of blocked-users screen actions: first load, refresh tagged by whether a swipe
 * started it, and a refresh failure that carries the error and that tag.
 */
package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Интерфейс действий экрана заблокированных пользователей
 */
sealed interface BlockedUsersAction : Action {
    data object FirstLoad : BlockedUsersAction

    data class Refresh(val bySwipeToRefresh: Boolean) : BlockedUsersAction

    data class RefreshFailure(val error: GenericError, val bySwipeToRefresh: Boolean) : BlockedUsersAction
}
