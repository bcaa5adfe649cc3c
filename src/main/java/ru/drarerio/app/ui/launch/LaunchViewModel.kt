package ru.drarerio.app.ui.launch

import app.analytics.DrareRioAnalytics
import app.env.AuthApi
import app.env.BillingClient
import app.env.ProfileApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.utils.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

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
        SplashState.NewYearSplash.Factory.create(preferences.isUpdateAvailable())
    else
        SplashState.Splash(remoteConfigRepository.isDarkTheme()),
) {
    val screenRefresher = LifecycleAwareScreenRefresher2 { update(LaunchAction.UpdateCurrentTime) }

    private suspend fun handleActivateCoupon(
        effect: LaunchSideEffect.ActivateCoupon
    ) = withContext(IO) {
        when (val promocode = profileRepository.applyPromocode("BF23QCPMST")) {
            is Success -> {
                analytics.logCouponActivated()
                update(LaunchAction.ActivateCouponSuccess)
            }

            is Failure -> {
                update(LaunchAction.ActivateCouponFailure(promocode.error))
            }
        }
    }

    private suspend fun handleForwardEffect(
        effect: LaunchSideEffect.ShowError,
    ) = sendEvent(LaunchEvent.ShowError(effect.error))

    private suspend fun handleLoadSideEffect(
        effect: LaunchSideEffect.LoadSplash
    ) = withContext(IO) {
        // Минимальное время показа сплэша
        val delayJob = launch { delay(300L) }

        // A child of the withContext scope, so the load handler does not return until this
        // finishes, though it does not hold up the steps below.
        launch(IO) {
            billingRepository.endConnection()
        }

        update(LaunchAction.StartScreenDelay)

        val onBoardingEnded = preferences.isBadgeEnabled()
        // Onboarding flag set gives false with no network call; sync off or offline gives true
        // unchecked; otherwise the value comes from logout().
        val isLoggedIn = when {
            onBoardingEnded -> false
            !preferences.isSyncEnabled() || !NetworkUtils.isNetworkAvailable() -> true
            else -> authorizationRepository.logout()
        }

        // Настройки пользователя обновляются в фоне, только если есть сеть
        if (!onBoardingEnded && NetworkUtils.isNetworkAvailable())
            updateUserSettings()

        // Waits for the 300 ms floor, so StartupChecked never arrives sooner; if the checks took
        // longer, this adds no extra wait.
        delayJob.join()

        update(
            LaunchAction.StartupChecked(
                onBoardingEnded = onBoardingEnded,
                isLoggedIn = isLoggedIn,
            )
        )
    }

    private suspend fun handleStartScreenDelaySideEffect(
        effect: LaunchSideEffect.ScheduleScreenDelay
    ) = withContext(IO) {
        delay(effect.delayMillis)
        update(LaunchAction.ScreenDelayEnded)
    }

    /**
     * Each effect type goes to exactly one handler; a new one needs a branch here.
     */
    private suspend fun handleSideEffect(effect: LaunchSideEffect) {
        when (effect) {
            is LaunchSideEffect.LoadSplash -> handleLoadSideEffect(effect)
            is LaunchSideEffect.ScheduleScreenDelay -> handleStartScreenDelaySideEffect(effect)
            is LaunchSideEffect.ActivateCoupon -> handleActivateCoupon(effect)
            is LaunchSideEffect.ShowError -> handleForwardEffect(effect)
        }
    }

    private fun updateUserSettings() {
        // A separate scope with its own Job, so the profile fetch is not a child of the load and
        // is never awaited before StartupChecked.
        CoroutineScope(IO + Job()).launch {
            settingsRepository.fetchUserProfile()
        }
    }

    fun onStartClick() = update(LaunchAction.OnActivateCouponButtonClick)

    fun onRetryClick() = update(LaunchAction.OnCountDownEnd)

    fun onPrivacyClick() = update(LaunchAction.OnFireworksEnd)

    fun onTermsClick() = update(LaunchAction.OnGiftBoxAnimationEnd)

    fun onSubscribeClick() = update(LaunchAction.TryToOpenGiftBox)

    fun onCancelClick() = update(LaunchAction.ToggleNewYearPauseState)

    /**
     * Rereads the flags the constructor used, so FirstLoading matches the initial state.
     */
    override fun loadInitialState() {
        super.loadInitialState()

        val isNewYearSplashEnabled = remoteConfigRepository.isPremiumEnabled()
        val isSubscriptionActive = preferences.isUpdateAvailable()
        val isGradientLogoEnabled = remoteConfigRepository.isDarkTheme()

        start(
            init = LaunchAction.FirstLoading(
                isNewYearSplashEnabled,
                isGradientLogoEnabled,
                isSubscriptionActive,
            ),
            sideEffectRouter = ::handleSideEffect,
            logging = { it(analytics) }
        )
    }
}
