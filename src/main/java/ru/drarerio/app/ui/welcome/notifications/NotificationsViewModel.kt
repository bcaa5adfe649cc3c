/*
 * Drives the notifications welcome screen. UI callbacks and refresh triggers become
 * NotificationAction dispatches into the reducer, starting from the Loading state. Each reducer
 * side effect maps to one NotificationEvent that the screen consumes, such as asking for
 * permission or opening settings.
 */
package ru.drarerio.app.ui.welcome.notifications

import app.analytics.DrareRioAnalytics
import app.mvi.BaseViewModel
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

internal class NotificationsViewModel(
    private val analytics: DrareRioAnalytics,
    reducer: NotificationsReducer,
) : BaseViewModel<NotificationAction, NotificationsState, NotificationEvent, NotificationSideEffect>(
    reducer,
    NotificationsState.Loading
) {
    /**
     * Must be attached to the screen's lifecycle. It dispatches OnUpdate again when the screen
     * resumes after a pause, for example after returning from system settings.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {
        dispatch(NotificationAction.OnUpdate)
    }

    override fun initialize() {
        super.initialize()
        // OnUpdate is the initial action, so the first load moves the state out of Loading. The
        // analytics lambda runs each received logging block against this analytics instance.
        initialize(
            initialAction = NotificationAction.OnUpdate,
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) }
        )
    }

    private fun handleSideEffect(effect: NotificationSideEffect) {
        when (effect) {
            NotificationSideEffect.RequestUpdate -> sendEvent(NotificationEvent.RequestUpdate)
            NotificationSideEffect.RequestPermission -> sendEvent(NotificationEvent.RequestPermission)
            NotificationSideEffect.NotificationSettings -> sendEvent(NotificationEvent.NotificationSettings)
        }
    }

    fun onNotificationsToggled(areNotificationsEnabled: Boolean) {
        dispatch(NotificationAction.OnNewUpdateData(areNotificationsEnabled))
    }

    fun onPermissionResult(isGranted: Boolean) {
        analytics.logPermissionResult(isGranted)
        dispatch(NotificationAction.OnPermissionRequestResult(isGranted))
    }

    /**
     * The settings click is routed through OnRequestPermission, and the reducer decides which side
     * effect follows.
     */
    fun onSettingsClicked() {
        dispatch(NotificationAction.OnRequestPermission)
    }
}
