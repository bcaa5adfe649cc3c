package ru.drarerio.app.ui.welcome.notifications

import app.mvi.UiState

sealed interface NotificationsState : UiState {

    data object Loading : NotificationsState

    /**
     * Both timestamps are 0 when this state comes from a system reading rather than a permission
     * request.
     */
    data class Disabled(
        val byPermissionRequestResult: Boolean,
        /**
         * Epoch-millis of the moment the permission request was triggered.
         * 0 means no such request was made.
         */
        val timeOfRequestMillis: Long,
        val timeOfRequestResultMillis: Long,
    ) : NotificationsState {
        /**
         * True when the permission result arrived within 250 ms of the request,
         * i.e. the request most likely finished without a dialog being shown.
         */
        val isFastResult: Boolean = timeOfRequestMillis != 0L &&
            timeOfRequestResultMillis != 0L &&
            timeOfRequestResultMillis - timeOfRequestMillis <= 250L
    }

    data object Enabled : NotificationsState

}
