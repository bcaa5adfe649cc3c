/*
 * Effects the launch reducer asks for: a delay to schedule, coupon activation, initial loading and
 * an error to report.
 */
package ru.drarerio.app.ui.launch

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface LaunchSideEffect : Action {
    data class StartScreenDelay(val delayMillis: Long) : LaunchSideEffect
    data object ActivateCoupon : LaunchSideEffect
    data class Load(val isNewYearSplashEnabled: Boolean) : LaunchSideEffect
    data class Error(val error: GenericError) : LaunchSideEffect
}
