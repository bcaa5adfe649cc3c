package ru.drarerio.app.ui.launch

import app.mvi.Intent2
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Intents fed to LaunchReducer. Every variant is matched there, and most are ignored outside
 * NewYearSplash.
 */
sealed interface LaunchAction : Intent2 {
    // Action on first loading.
    data class FirstLoading(
        val isNewYearSplashEnabled: Boolean,
        val isGradientLogoEnabled: Boolean,
        val isAuthorized: Boolean,
    ) : LaunchAction

    // Action with the loaded startup data.
    data class Data(
        val isFirstRun: Boolean,
        val isUserAuthenticated: Boolean,
    ) : LaunchAction

    // Action on starting screen delay.
    data object StartScreenDelay : LaunchAction

    // Action on toggle splash play/pause state.
    data object ToggleNewYearPauseState : LaunchAction

    // Action on screen delay ended.
    data object ScreenDelayEnded : LaunchAction

    // Actions related to gift box.
    data object TryToOpenGiftBox : LaunchAction
    /**
     * After the final allowed click, this removes the gift box and shows the coupon.
     */
    data object OnGiftBoxAnimationEnd : LaunchAction

    // Action on count down end.
    data object OnCountDownEnd : LaunchAction

    // Action on fireworks end.
    data object OnFireworksEnd : LaunchAction

    // Action on update current time.
    data object UpdateCurrentTime : LaunchAction
    /**
     * Carries a time supplied from outside, whereas UpdateCurrentTime reads the clock inside the
     * reducer. Both only change an existing countdown.
     */
    data class NewCurrentTime(val currentTimeMillis: Long) : LaunchAction

    // Action on activate coupon button click.
    data object OnActivateCouponButtonClick : LaunchAction

    // Action on activate coupon success.
    data object ActivateCouponSuccess : LaunchAction

    // Action on activate coupon failure.
    data class ActivateCouponFailure(val error: GenericError) : LaunchAction
}
