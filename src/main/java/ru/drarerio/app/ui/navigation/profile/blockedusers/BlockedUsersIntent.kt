package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.ui.model.ListItem
import app.mvi.Intent2
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Намерения экрана заблокированных пользователей
 *
 * @property FirstLoad Первая загрузка экрана
 * @property Refresh Обновление экрана
 * @property LoadSuccess Успешная загрузка данных
 * @property SwipeRefreshLoadFailure Ошибка загрузки новых данных свайпом
 * @property FirstLoadFailure Ошибка первой загрузки экрана
 */
sealed interface BlockedUsersIntent : Intent2 {
    data object FirstLoad : BlockedUsersIntent

    /**
     * bySwipeToRefresh separates swipe refreshes from other refreshes.
     */
    data class Refresh(val bySwipeToRefresh: Boolean) : BlockedUsersIntent

    data class LoadSuccess(val data: List<ListItem>) : BlockedUsersIntent

    /**
     * A failed swipe refresh has its own intent, apart from FirstLoadFailure.
     */
    data class SwipeRefreshLoadFailure(val error: GenericError) : BlockedUsersIntent

    data class FirstLoadFailure(val error: GenericError) : BlockedUsersIntent
}
