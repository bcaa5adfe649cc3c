/*
 * Turns each NotificationAction into the next NotificationsState, requesting outside work only
 * through sideEffectListener. Status readings move Loading into Enabled or Disabled and switch
 * between the two, while permission results set the denied flag. A permission request records the
 * time it was made and its result records the time it arrived, so Disabled.isFastResult can spot
 * an answer that came back within 250 ms and send the user to settings. Below API 33 a request
 * goes straight to settings, because there is no runtime permission to ask for.
 */
package ru.drarerio.app.ui.welcome.notifications

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer

class NotificationsReducer(
    private val buildVersionSdkInt: Int,
) : Reducer<NotificationAction, NotificationsState, NotificationEvent, NotificationSideEffect> {

    private fun now() = System.currentTimeMillis()

    override suspend fun reduce(
        action: NotificationAction,
        state: NotificationsState,
        sideEffectListener: (NotificationSideEffect) -> Unit,
        eventListener: (NotificationEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): NotificationsState {
        return when (action) {
            is NotificationAction.OnNewUpdateData -> {
                when (state) {
                    NotificationsState.Enabled -> {
                        // A reading that shows notifications off clears both timestamps and the
                        // denied flag, which gives the plain disabled texts.
                        if (!action.areNotificationsEnabled) {
                            NotificationsState.Disabled(
                                byPermissionRequestResult = false,
                                timeOfRequestMillis = 0,
                                timeOfRequestResultMillis = 0,
                            )
                        } else state
                    }

                    is NotificationsState.Disabled -> {
                        // Disabled keeps its denied flag and timestamps until a reading shows
                        // notifications on.
                        if (action.areNotificationsEnabled) {
                            NotificationsState.Enabled
                        } else state
                    }

                    NotificationsState.Loading -> {
                        if (action.areNotificationsEnabled) {
                            NotificationsState.Enabled
                        } else {
                            NotificationsState.Disabled(
                                byPermissionRequestResult = false,
                                timeOfRequestMillis = 0,
                                timeOfRequestResultMillis = 0,
                            )
                        }
                    }
                }
            }

            is NotificationAction.OnPermissionRequestResult -> {
                // A granted result leads to Enabled from any state.
                if (action.isGranted) {
                    NotificationsState.Enabled
                } else {
                    when (state) {
                        is NotificationsState.Disabled -> {
                            // Example: a request made at 10_000 with its result at 10_120 differs
                            // by 120, which is at most 250, so the settings side effect fires. A
                            // result at 10_400 differs by 400, so only the denied texts are shown.
                            val newState = state.copy(
                                byPermissionRequestResult = true,
                                timeOfRequestResultMillis = now(),
                            )
                            if (newState.isFastResult) {
                                sideEffectListener(NotificationSideEffect.NotificationSettings)
                            }
                            newState
                        }

                        // Zero timestamps keep isFastResult false here, so no redirect to settings
                        // follows.
                        NotificationsState.Enabled, NotificationsState.Loading -> {
                            NotificationsState.Disabled(
                                byPermissionRequestResult = true,
                                timeOfRequestMillis = 0,
                                timeOfRequestResultMillis = 0,
                            )
                        }
                    }
                }
            }

            NotificationAction.OnUpdate -> {
                // Only asks for a fresh status reading, and the state is left unchanged.
                sideEffectListener(NotificationSideEffect.RequestUpdate)
                state
            }

            NotificationAction.OnRequestPermission -> {
                when (state) {
                    is NotificationsState.Disabled -> {
                        // 33 is Android 13, the first level with the POST_NOTIFICATIONS runtime
                        // permission. The result time is cleared so that an older result cannot be
                        // paired with this new request.
                        if (buildVersionSdkInt >= 33) {
                            sideEffectListener(NotificationSideEffect.RequestPermission)
                            state.copy(
                                timeOfRequestMillis = now(),
                                timeOfRequestResultMillis = 0,
                            )
                        } else {
                            sideEffectListener(NotificationSideEffect.NotificationSettings)
                            state
                        }
                    }

                    // No request is made while notifications are already enabled or the state is
                    // still loading.
                    NotificationsState.Enabled, NotificationsState.Loading -> state
                }
            }
        }
    }

}
