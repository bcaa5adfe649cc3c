/*
 * Effects that the fragment carries out: a permission request, a status reading, or opening
 * notification settings.
 */
package ru.drarerio.app.ui.welcome.notifications

import app.mvi.UiEffect

sealed interface NotificationEvent : UiEffect {

    data object RequestPermission : NotificationEvent

    data object RequestUpdate : NotificationEvent

    data object NotificationSettings : NotificationEvent

}
