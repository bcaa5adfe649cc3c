/*
 * Actions sent into the notifications reducer: asking for permission, refreshing the status, and
 * reporting a status reading or a permission result.
 */
package ru.drarerio.app.ui.welcome.notifications

import app.mvi.Intent2

sealed interface NotificationAction : Intent2 {

    data object OnRequestPermission : NotificationAction

    data object OnUpdate : NotificationAction

    data class OnNewUpdateData(val areNotificationsEnabled: Boolean) : NotificationAction

    data class OnPermissionRequestResult(val isGranted: Boolean) : NotificationAction

}
