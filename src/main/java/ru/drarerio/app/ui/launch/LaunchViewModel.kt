/*
 * Runs the launch screen. The starting splash state is picked in the constructor from remote
 * config, and initialize then dispatches FirstLoading. Side effects go through handleSideEffect to
 * suspend handlers that do I/O on IO and dispatch follow-up actions. Load runs a timed session
 * check and ends with Data, StartScreenDelay waits and then ends the delay, ActivateCoupon applies
 * a fixed promocode, and Error becomes a one-shot ShowError event.
 */
package ru.drarerio.app.ui.launch

import app.analytics.DrareRioAnalytics
import app.env.AuthApi
import app.env.BillingClient
import app.env.ProfileApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.utils.NetworkUtils
import app.mvi.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

/**
 * The first state comes from isPremiumEnabled. If it is true, NewYearSplash is built from
 * isAuthorized; otherwise Splash is built from isDarkTheme. initialize reads these same values
 * again.
 */
class LaunchViewModel(
    private val authorizationRepository: AuthApi,
    private val settingsRepository: ProfileApi,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val billingRepository: BillingClient,
    private val preferences: SettingsStore,
    private val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics
) : BaseViewModel<LaunchAction, SplashState, LaunchEvent, LaunchSideEffect>(
    LaunchReducer,
    if (remoteConfigRepository.isPremiumEnabled())
        SplashState.NewYearSplash.Factory.create(preferences.isAuthorized)
    else
        SplashState.Splash(remoteConfigRepository.isDarkTheme()),
) {
    /**
     * Each time the refresher invokes this lambda it dispatches UpdateCurrentTime.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 { dispatch(LaunchAction.UpdateCurrentTime) }

    private suspend fun handleActivateCoupon(
        effect: LaunchSideEffect.ActivateCoupon
    ) = withContext(IO) {
        // The code is a fixed literal, and the result branches on Success or Failure.
        when (val promocode = profileRepository.applyPromocode("BF23QCPMST")) {
            is Success -> {
                // This is logged only on success, before the success action is dispatched.
                analytics.logKill()
                dispatch(LaunchAction.ActivateCouponSuccess)
            }

            is Failure -> {
                // The error from the result is passed on inside the failure action.
                dispatch(LaunchAction.ActivateCouponFailure(promocode.error))
            }
        }
    }

    /**
     * The error is sent as an event rather than stored in state, so it is shown once.
     */
    private suspend fun handleForwardEffect(
        effect: LaunchSideEffect.Error,
    ) = sendEvent(LaunchEvent.ShowError(effect.error))

    private suspend fun handleLoadSideEffect(
        effect: LaunchSideEffect.Load
    ) = withContext(IO) {
        // Минимальное время показа сплэша
        val delayJob = launch { delay(300L) }

        // This is a child of the withContext scope, so the handler does not return until it
        // finishes, but Data is dispatched without waiting for it.
        launch(IO) {
            billingRepository.endConnection()
        }

        // This is dispatched before the session check, so the screen delay runs alongside the
        // check.
        dispatch(LaunchAction.StartScreenDelay)

        // It is read once and used both for isLoggedIn and for the guard on the settings refresh.
        val isFirstRun = preferences.isFirstRun
        // A first run gives false with no network call; signed out or offline gives true
        // unchecked; otherwise the value comes from refreshSession().
        val isLoggedIn = when {
            isFirstRun -> false
            !preferences.isAuthorized || !NetworkUtils.isNetworkAvailable() -> true
            else -> authorizationRepository.refreshSession()
        }

        // Настройки пользователя обновляются в фоне, только если есть сеть
        if (!isFirstRun && NetworkUtils.isNetworkAvailable())
            updateUserSettings()

        // Waits for the 300 ms floor, so Data never arrives sooner; if the checks took
        // longer, this adds no extra wait.
        delayJob.join()

        // For example, on a first run this sends isFirstRun = true and isUserAuthenticated =
        // false.
        dispatch(
            LaunchAction.Data(
                isFirstRun = isFirstRun,
                isUserAuthenticated = isLoggedIn,
            )
        )
    }

    /**
     * The wait length comes from the effect, and ScreenDelayEnded follows only after that wait.
     */
    private suspend fun handleStartScreenDelaySideEffect(
        effect: LaunchSideEffect.StartScreenDelay
    ) = withContext(IO) {
        delay(effect.delayMillis)
        dispatch(LaunchAction.ScreenDelayEnded)
    }

    /**
     * Each effect type goes to its own handler, and all of them except Error switch to IO.
     */
    private suspend fun handleSideEffect(effect: LaunchSideEffect) {
        when (effect) {
            is LaunchSideEffect.Load -> handleLoadSideEffect(effect)
            is LaunchSideEffect.StartScreenDelay -> handleStartScreenDelaySideEffect(effect)
            is LaunchSideEffect.ActivateCoupon -> handleActivateCoupon(effect)
            is LaunchSideEffect.Error -> handleForwardEffect(effect)
        }
    }

    private fun updateUserSettings() {
        // A separate scope with its own Job, so the profile fetch is not a child of the load and
        // is never awaited before Data.
        CoroutineScope(IO + Job()).launch {
            settingsRepository.fetchUserProfile()
        }
    }

    /**
     * Tap handlers only dispatch actions, and LaunchReducer decides the result; for example,
     * onRetryClick sends OnCountDownEnd.
     */
    fun onStartClick() = dispatch(LaunchAction.OnActivateCouponButtonClick)

    fun onRetryClick() = dispatch(LaunchAction.OnCountDownEnd)

    fun onPrivacyClick() = dispatch(LaunchAction.OnFireworksEnd)

    fun onTermsClick() = dispatch(LaunchAction.OnGiftBoxAnimationEnd)

    fun onSubscribeClick() = dispatch(LaunchAction.TryToOpenGiftBox)

    fun onCancelClick() = dispatch(LaunchAction.ToggleNewYearPauseState)

    override fun initialize() {
        // The base setup runs first, before FirstLoading is queued.
        super.initialize()

        val isNewYearSplashEnabled = remoteConfigRepository.isPremiumEnabled()
        val isSubscriptionActive = preferences.isAuthorized
        val isGradientLogoEnabled = remoteConfigRepository.isDarkTheme()

        // isSubscriptionActive holds preferences.isAuthorized. The analytics lambda applies each
        // logging call it gets to the injected analytics object.
        initialize(
            initialAction = LaunchAction.FirstLoading(
                isNewYearSplashEnabled,
                isGradientLogoEnabled,
                isSubscriptionActive,
            ),
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) }
        )
    }
}
