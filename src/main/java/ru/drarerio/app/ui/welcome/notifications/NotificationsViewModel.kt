package ru.drarerio.app.ui.welcome.notifications

import analytics.AppAnalytics
import app.mvi.BaseViewModel
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

internal class NotificationsViewModel(
    private val analytics: AppAnalytics,
    reducer: NotificationsReducer,
) : BaseViewModel<NotificationAction, NotificationsState, NotificationEvent, NotificationsSideEffect>(
    reducer,
    NotificationsState.Loading
) {
    /**
     * Runs OnUpdate again when the screen resumes after being paused, so state read while away is
     * reloaded.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {
        dispatch(NotificationAction.OnUpdate)
    }

    override fun onInitialize() {
        super.onInitialize()
        // OnUpdate is passed as the action for this subscription; reducer side effects are routed
        // to handleSideEffect.
        subscribe(
            action = NotificationAction.OnUpdate,
            effect = ::handleSideEffect,
            logger = { it(analytics) }
        )
    }

    private fun handleSideEffect(effect: NotificationsSideEffect) {
        // Each side effect maps one-to-one to a UI event.
        when (effect) {
            NotificationsSideEffect.RequestUpdate -> emit(NotificationEvent.RequestUpdate)
            NotificationsSideEffect.RequestPermission -> emit(NotificationEvent.RequestPermission)
            NotificationsSideEffect.NotificationSettings -> emit(NotificationEvent.NotificationSettings)
        }
    }

    fun onNotificationsToggled(areNotificationsEnabled: Boolean) {
        dispatch(NotificationAction.OnNewUpdateData(areNotificationsEnabled))
    }

    fun onPermissionResult(isGranted: Boolean) {
        // The result is logged before the reducer sees it.
        analytics.logPermissionResult(isGranted)
        dispatch(NotificationAction.OnPermissionRequestResult(isGranted))
    }

    fun onSettingsClicked() {
        // The settings click goes through the same permission request action.
        dispatch(NotificationAction.OnRequestPermission)
    }
}
