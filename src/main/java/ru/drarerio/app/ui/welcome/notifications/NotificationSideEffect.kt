/*
 * Requests that the reducer emits through its side-effect listener, matching the three fragment
 * events by name.
 */
package ru.drarerio.app.ui.welcome.notifications

import app.mvi.Action

sealed interface NotificationSideEffect : Action {

    data object RequestPermission : NotificationSideEffect

    data object RequestUpdate : NotificationSideEffect

    data object NotificationSettings : NotificationSideEffect

}
