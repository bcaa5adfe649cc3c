/*
 * Reduces launch-screen actions into the next SplashState and emits side effects for work the
 * reducer does not do itself: loading startup data, scheduling the splash delay and activating a
 * coupon. Startup first picks either the New Year splash or the plain Splash. Loaded Data then
 * either resolves straight to Welcome or BottomNavigation, or, on the New Year splash, is stored
 * until resolveLoaded finds everything ready. Later actions drive the New Year sequence of
 * countdown, fireworks, gift box and coupon, and leave any other state unchanged.
 */
package ru.drarerio.app.ui.launch

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.launch.SplashState.BottomNavigation
import ru.drarerio.app.ui.launch.SplashState.NewYearSplash
import ru.drarerio.app.ui.launch.SplashState.Splash
import ru.drarerio.app.ui.launch.SplashState.Welcome

object LaunchReducer : Reducer<LaunchAction, SplashState, LaunchEvent, LaunchSideEffect> {
    override suspend fun reduce(
        action: LaunchAction,
        state: SplashState,
        sideEffectListener: (LaunchSideEffect) -> Unit,
        eventListener: (LaunchEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): SplashState = when (action) {
        is LaunchAction.FirstLoading -> {
            // Loading is requested for both splash kinds; only the flag it carries differs.
            sideEffectListener(LaunchSideEffect.Load(action.isNewYearSplashEnabled))

            if (action.isNewYearSplashEnabled) {
                NewYearSplash.create(action.isAuthorized)
            } else {
                Splash(isGradientLogoEnabled = action.isGradientLogoEnabled)
            }
        }
        is LaunchAction.Data -> when (state) {
            is NewYearSplash -> state.copy(
                isFirstRun = action.isFirstRun,
                isUserAuthenticated = action.isUserAuthenticated,
            ).resolveLoaded()

            is Splash -> resolveStartup(action.isFirstRun, action.isUserAuthenticated)

            // Once the flow has left the splash, late Data is ignored and the destination is not
            // recomputed.
            BottomNavigation,
            Welcome,
            -> state
        }

        LaunchAction.StartScreenDelay -> {
            // The New Year splash waits frameCount as the delay in milliseconds; for example, 120
            // frames gives StartScreenDelay(120). Every other state schedules nothing.
            val scheduledDelay = when (state) {
                is NewYearSplash -> state.frameCount.toLong()
                is Splash, BottomNavigation, Welcome -> 0L
            }

            // A zero delay sends no side effect, and the New Year state below then marks the delay
            // ENDED at once instead of STARTED.
            if (scheduledDelay > 0L) {
                sideEffectListener(LaunchSideEffect.StartScreenDelay(scheduledDelay))
            }

            when (state) {
                is NewYearSplash -> state.copy(
                    delay = if (scheduledDelay > 0L) NewYearSplash.Delay.STARTED else NewYearSplash.Delay.ENDED,
                ).resolveLoaded()

                is Splash, Welcome -> state
                BottomNavigation -> state
            }
        }

        LaunchAction.ToggleNewYearPauseState ->
            when (state) {
                is NewYearSplash -> state.copy(isPaused = !state.isPaused).resolveLoaded()
                else -> state
            }

        // Like Data, StartScreenDelay and the pause toggle, this goes through resolveLoaded, so
        // ending the delay can complete the launch when the startup flags are already stored.
        LaunchAction.ScreenDelayEnded -> when (state) {
            is NewYearSplash -> state.copy(delay = NewYearSplash.Delay.ENDED).resolveLoaded()
            BottomNavigation, Welcome -> state
            is Splash -> state
        }

        LaunchAction.TryToOpenGiftBox ->
            when (state) {
                is NewYearSplash -> when {
                    // A missing box, or one still animating, ignores the tap, so taps during an
                    // animation are not counted. Otherwise the tap starts an animation and raises
                    // clickCount by one.
                    state.giftBox == null || state.giftBox.isAnimating -> state
                    else -> state.copy(
                        giftBox = state.giftBox.copy(
                            isAnimating = true,
                            clickCount = state.giftBox.clickCount + 1,
                        ),
                    )
                }

                else -> state
            }

        LaunchAction.OnGiftBoxAnimationEnd ->
            when (state) {
                is NewYearSplash -> when (state.giftBox) {
                    null -> state
                    else -> state.copy(
                        giftBox = when {
                            // When the animation ends at the maximum click count, the box is
                            // removed and an idle Coupon takes its place. Otherwise the box only
                            // stops animating and coupon is set to null.
                            state.giftBox.isMaxClicks -> null
                            else -> state.giftBox.copy(isAnimating = false)
                        },
                        coupon = when {
                            state.giftBox.isMaxClicks -> NewYearSplash.Coupon(
                                isLoading = false,
                                isSuccess = false,
                                error = null,
                            )
                            else -> null
                        },
                    )
                }

                else -> state
            }

        // Clearing countDown also stops UpdateCurrentTime and NewCurrentTime from changing
        // anything.
        LaunchAction.OnCountDownEnd ->
            when (state) {
                is NewYearSplash -> state.copy(
                    countDown = null,
                    isFireworksPlaying = true,
                )

                else -> state
            }

        // The gift box appears already animating with zero clicks, so taps are ignored until its
        // first OnGiftBoxAnimationEnd.
        LaunchAction.OnFireworksEnd ->
            when (state) {
                is NewYearSplash -> state.copy(
                    isFireworksPlaying = false,
                    giftBox = NewYearSplash.GiftBox(isAnimating = true, clickCount = 0),
                )

                else -> state
            }

        // Only a running countdown is refreshed. This action reads the clock itself, while
        // NewCurrentTime uses the value it carries.
        LaunchAction.UpdateCurrentTime ->
            when (state) {
                is NewYearSplash -> when {
                    state.countDown != null -> state.copy(
                        countDown = state.countDown.copy(
                            currentTimeMillis = NewYearSplash.CountDown.currentTimeMillis(),
                        ),
                    )

                    else -> state
                }

                else -> state
            }

        is LaunchAction.NewCurrentTime -> {
            when (state) {
                is NewYearSplash -> when {
                    state.countDown != null -> state.copy(
                        countDown = state.countDown.copy(
                            currentTimeMillis = action.currentTimeMillis,
                        ),
                    )

                    else -> state
                }

                else -> state
            }
        }

        LaunchAction.OnActivateCouponButtonClick ->
            when (state) {
                is NewYearSplash -> when {
                    // Activation is sent only for an idle coupon: present, not yet successful,
                    // without an error and not loading. Repeated clicks during a request therefore
                    // do nothing.
                    state.coupon != null && state.coupon.isSuccess.not() &&
                        state.coupon.error == null && state.coupon.isLoading.not() -> {
                        sideEffectListener(LaunchSideEffect.ActivateCoupon)

                        state.copy(
                            coupon = state.coupon.copy(
                                isLoading = true,
                            ),
                        )
                    }

                    else -> state
                }

                else -> state
            }

        is LaunchAction.ActivateCouponFailure ->
            when (state) {
                is NewYearSplash -> when {
                    state.coupon != null -> {
                        val couponError = action.error
                            .takeIf {
                                it == DrareRioError.PROMOCODE_EXPIRED ||
                                    it == DrareRioError.PROMOCODE_HAS_ALREADY_BEEN_USED ||
                                    it == DrareRioError.PROMOCODE_WAS_NOT_FOUND
                            }

                        // Promo-code errors stay on the coupon; any other error is reported as a side effect.
                        if (couponError == null) {
                            sideEffectListener(LaunchSideEffect.Error(action.error))
                        }

                        // Loading stops in either case. A non-promo-code error leaves coupon.error
                        // null, so the coupon is idle again and can be activated once more. A
                        // promo-code error blocks further activation clicks.
                        state.copy(
                            coupon = state.coupon.copy(
                                isLoading = false,
                                isSuccess = false,
                                error = couponError,
                            ),
                        )
                    }

                    else -> state
                }

                else -> state
            }

        LaunchAction.ActivateCouponSuccess -> when (state) {
            is NewYearSplash -> when {
                // Success clears any error and sets isSuccess, after which activation clicks are
                // ignored.
                state.coupon != null -> state.copy(
                    coupon = state.coupon.copy(
                        isLoading = false,
                        isSuccess = true,
                        error = null,
                    ),
                )

                else -> state
            }

            else -> state
        }
    }

    /**
     * Returns this unchanged until both startup flags have arrived and shouldShow holds. After
     * that, the New Year splash is replaced by the resolved destination.
     */
    private fun NewYearSplash.resolveLoaded(): SplashState =
        if (isFirstRun != null && isUserAuthenticated != null && shouldShow) {
            resolveStartup(
                isFirstRun = isFirstRun,
                isUserAuthenticated = isUserAuthenticated,
            )
        } else {
            this
        }

    /**
     * A first run goes to Welcome. Any other run goes to BottomNavigation, whatever the
     * authentication value.
     */
    private fun resolveStartup(
        isFirstRun: Boolean,
        isUserAuthenticated: Boolean,
    ): SplashState = when {
        isFirstRun -> Welcome
        isUserAuthenticated -> BottomNavigation
        else -> BottomNavigation
    }
}
