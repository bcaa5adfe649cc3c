/*
 * Connects a billing screen's intent/state machine to a billing client, a profile repository and a
 * settings store. User actions, screen refreshes and billing-client callbacks all become intents
 * passed to dispatch, which BuyProReducer handles. The side effects it emits come back through
 * handleSideEffect, which does repository work on the IO dispatcher and then dispatches a result
 * intent or sends a one-shot event. initialize starts the machine with a cached load and registers
 * the billing listener. A mutex shared across calls lets only one purchase launch hold the billing
 * client at a time.
 */
package billing

import android.app.Activity
import androidx.lifecycle.viewModelScope
import app.analytics.DrareRioAnalytics
import app.env.BillingClient
import app.env.ProfileRepository
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.ui.model.BillingProductItem
import app.ui.model.BillingSubscriptionItem
import app.ui.model.ProductItem
import app.ui.model.UiProSubscription
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.error.BillingError
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

/**
 * The initial state is built from the billing client's isReady and hasActiveSubscription values
 * read once, at construction.
 */
class BuyProViewModel(
    private val billingRepository: BillingClient,
    private val profileRepository: ProfileRepository,
    private val preferences: SettingsStore,
    private val analytics: DrareRioAnalytics,
) : BaseViewModel<BillingIntent, BuyProState, BillingEvent, BuyProSideEffect>(
    BuyProReducer,
    BuyProState.create(
        isOk = billingRepository.isReady(),
        hasActiveSubscription = billingRepository.hasActiveSubscription()
    )
) {
    /**
     * Each refresh requests a non-cached, silent Load through onScreenRefresh.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {
        onScreenRefresh()
    }

    /**
     * Held for the whole purchase call plus the BillingFlowLaunched dispatch in
     * onLaunchBillingFlowEvent.
     */
    private val mutex = Mutex()


    /**
     * The when covers all four side-effect types; a LaunchBillingFlow effect is turned into a
     * screen event rather than a purchase call.
     */
    private suspend fun handleSideEffect(effect: BuyProSideEffect) {
        when (effect) {
            is BuyProSideEffect.LoadProfileData -> handleLoadProfileDataSideEffect(effect)
            is BuyProSideEffect.PurchaseFailure -> handlePurchaseFailureSideEffect(effect)
            is BuyProSideEffect.BillingDataUpdate -> handleUpdateBillingDataSideEffect(effect)
            is BuyProSideEffect.LaunchBillingFlow -> handleErrorSideEffect(effect)
        }
    }

    /**
     * No intent is dispatched here; any outcome of the restore has to arrive some other way.
     */
    private suspend fun handleUpdateBillingDataSideEffect(effect: BuyProSideEffect.BillingDataUpdate) {
        withContext(Dispatchers.IO) {
            billingRepository.restorePurchases()
        }
    }

    /**
     * Passed to initialize as the analytics hook; it runs the given block with analytics as its
     * receiver.
     */
    private fun applyAnalytics(block: DrareRioAnalytics.() -> Unit) {
        analytics.block()
    }


    private fun onScreenRefresh() {
        dispatch(BillingIntent.Load(fromCache = false, bySilentUpdate = true))
    }

    /**
     * Forwards only the plan, as a LaunchBillingFlow event.
     */
    private suspend fun handleErrorSideEffect(effect: BuyProSideEffect.LaunchBillingFlow) {
        sendEvent(BillingEvent.LaunchBillingFlow(effect.plan))
    }

    /**
     * All four requests start at once on IO. Profile and stats resolve to null without a request
     * when the user is not authorized, while gifts and the banner config are always fetched.
     * Results are checked in the order products, profile, stats. The first Failure dispatches
     * LoadProfileDataFailure and returns, so nothing later is awaited and no success intent is
     * sent. bySilentUpdate is reused as the fromCache flag for gifts and stats, and as the second
     * argument of getProfile.
     */
    private suspend fun handleLoadProfileDataSideEffect(effect: BuyProSideEffect.LoadProfileData) {
        withContext(Dispatchers.IO) {
            val profileDataDeferred = async {
                if (!preferences.isAuthorized) return@async null
                profileRepository.getProfile(null, effect.bySilentUpdate)
            }

            val siteProductsDeferred = async {
                profileRepository.getGifts(fromCache = effect.bySilentUpdate)
            }

            val siteSubscriptionDeferred = async {
                if (!preferences.isAuthorized) return@async null
                profileRepository.getStats(fromCache = effect.bySilentUpdate)
            }

            // Banner config is always requested with forBanner = false, whatever the effect
            // asks for. It is started before any failure check, so it runs even when another
            // request fails.
            val proAsGiftDeferred = async {
                profileRepository.getBannerConfig(forBanner = false)
            }

            val siteProducts: List<ProductItem> = when (val result = siteProductsDeferred.await()) {
                is Success -> result.data
                is Failure -> {
                    // The failure intent carries effect.fromCache, not the flag used for the
                    // request.
                    dispatch(BillingIntent.LoadProfileDataFailure(result.error, effect.fromCache))
                    return@withContext
                }
            }

            val profile = when (val result = profileDataDeferred.await()) {
                is Success -> result.data
                is Failure -> {
                    dispatch(BillingIntent.LoadProfileDataFailure(result.error, effect.fromCache))
                    return@withContext
                }
                // Null means unauthorized, and is treated as having no profile rather than as a
                // failure.
                null -> null
            }

            val profileData: String? = profile?.proPayedTill

            // True only when a profile exists and its isPro is true, so an unauthorized user
            // always counts as not Pro.
            val profileIsPro: Boolean = profile?.isPro == true

            val subscriptionStats: UiProSubscription? = when (val result = siteSubscriptionDeferred.await()) {
                is Success -> result.data
                is Failure -> {
                    dispatch(BillingIntent.LoadProfileDataFailure(result.error, effect.fromCache))
                    return@withContext
                }
                null -> null
            }

            // Used as returned, with no Success or Failure check.
            val settings = proAsGiftDeferred.await()

            dispatch(
                BillingIntent.LoadProfileDataSuccess(
                    siteProducts = siteProducts,
                    proPaidTill = profileData,
                    isPro = profileIsPro,
                    siteSubscription = subscriptionStats,
                    proAsGift = settings,
                )
            )
        }
    }

    /**
     * Switches to IO only to send the PurchaseError event.
     */
    private suspend fun handlePurchaseFailureSideEffect(effect: BuyProSideEffect.PurchaseFailure) {
        withContext(Dispatchers.IO) {
            sendEvent(BillingEvent.PurchaseError(effect.error))
        }
    }

    /**
     * Dispatches from an IO coroutine rather than from the calling thread.
     */
    fun onBuyProButtonClick() {
        viewModelScope.launch(Dispatchers.IO) {
            dispatch(BillingIntent.OnBuyProButtonClick)
        }
    }

    fun onLaunchBillingFlowEvent(activity: Activity, event: BillingEvent.LaunchBillingFlow) {
        viewModelScope.launch(Dispatchers.IO) {
            // Skip the launch while another billing flow is still running
            if (mutex.isLocked) return@launch
            // Because the lock covers both steps, BillingFlowLaunched is dispatched only after
            // purchase returns.
            mutex.withLock {
                billingRepository.purchase(activity, event.plan)
                dispatch(BillingIntent.BillingFlowLaunched)
            }
        }
    }

    /**
     * Dispatches the month-plan intent.
     */
    fun onActionClick() {
        dispatch(BillingIntent.OnMonthPlanButtonClick)
    }

    /**
     * Dispatches the year-plan intent.
     */
    fun onRetryClick() {
        dispatch(BillingIntent.OnYearPlanButtonClick)
    }

    /**
     * super.initialize runs first. The machine then starts with a cached, non-silent Load wired to
     * handleSideEffect and applyAnalytics, and only after that is the billing listener set.
     */
    override fun initialize() {
        super.initialize()
        initialize(BillingIntent.Load(fromCache = true, bySilentUpdate = false), ::handleSideEffect, ::applyAnalytics)

        // Each callback maps to one intent. onLoadFailed and onRestoreFailed both produce
        // OnLoadBillingProductsFailure, so the reducer cannot tell them apart.
        billingRepository.setListener(object : BillingClient.BillingListener {

            override fun onConnected() {
                dispatch(BillingIntent.OnStartPurchaseValidate)
            }

            override fun onDisconnected() {
                dispatch(BillingIntent.OnFinishPurchaseValidate)
            }

            override fun onRestored() {
                dispatch(BillingIntent.OnBillingConnected)
            }

            override fun onProductsLoaded(products: Set<BillingProductItem>) {
                dispatch(BillingIntent.NewProductsData(products))
            }

            override fun onSubscriptionsLoaded(subscriptions: Set<BillingSubscriptionItem>) {
                dispatch(BillingIntent.NewSubscriptionsData(subscriptions))
            }

            override fun onBillingError(error: BillingError) {
                dispatch(BillingIntent.OnBillingConnectionFailure(error))
            }

            override fun onLoadFailed(error: GenericError) {
                dispatch(BillingIntent.OnLoadBillingProductsFailure(error))
            }

            override fun onPurchaseFailed(error: GenericError) {
                dispatch(BillingIntent.OnPurchaseFailure(error))
            }

            override fun onPurchaseStarted() {
                dispatch(BillingIntent.OnPurchaseCancel)
            }

            override fun onPurchaseCompleted() {
                dispatch(BillingIntent.OnPurchaseSuccess)
            }

            override fun onRestoreFailed(error: GenericError) {
                dispatch(BillingIntent.OnLoadBillingProductsFailure(error))
            }

            // The flag is passed through unchanged as a success intent.
            override fun onSubscriptionStatus(hasActiveSubscriptions: Boolean) {
                dispatch(BillingIntent.OnLoadBillingActiveSubscriptionsSuccess(hasActiveSubscriptions))
            }
        })
    }

}
