/*
 * Every branch of reduce copies the state or returns it unchanged, and may first hand work to
 * sideEffectListener or an error to eventListener. Any change to the store catalog goes through
 * withCatalog, so the selected plan is checked again after each catalog change. Site data from
 * LoadProfileDataSuccess replaces subscriptionInfo directly and leaves the selection alone.
 * isProcessing is set only when the purchase flow is requested. It is cleared again on
 * BillingFlowLaunched, OnPurchaseSuccess, OnPurchaseFailure and OnPurchaseCancel.
 */
package billing

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer

/**
 * Maps each BillingIntent to a new BuyProState. Loading, purchases and store queries are only
 * requested through sideEffectListener; errors go to the view through eventListener.
 */
object BuyProReducer : Reducer<BillingIntent, BuyProState, BillingEvent, BuyProSideEffect> {

    /**
     * The listener calls happen inside the chosen branch, before that branch's state is returned.
     */
    override suspend fun reduce(
        action: BillingIntent,
        state: BuyProState,
        sideEffectListener: (BuyProSideEffect) -> Unit,
        eventListener: (BillingEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): BuyProState = when (action) {
        is BillingIntent.Load -> {
            // A reload is always requested, but only a non-silent load sets isLoading.
            // LoadProfileDataSuccess and LoadProfileDataFailure clear it again.
            sideEffectListener(BuyProSideEffect.LoadProfileData(action.fromCache, action.bySilentUpdate))
            // A silent update keeps the screen as it is while the data reloads.
            if (action.bySilentUpdate) state else state.copy(isLoading = true)
        }

        is BillingIntent.LoadProfileDataSuccess -> state.copy(
            isLoading = false,
            subscriptionInfo = BuyProState.SubscriptionInfo(
                availableSiteProducts = action.siteProducts,
                proPaidTill = action.proPaidTill,
                isPro = action.isPro,
                siteSubscription = action.siteSubscription,
            ),
            proAsGift = action.proAsGift,
        )

        is BillingIntent.LoadProfileDataFailure -> {
            // The error goes to the view while subscriptionInfo keeps what it held before, so
            // earlier site data stays on screen.
            eventListener(BillingEvent.ShowError(action.error))
            state.copy(isLoading = false)
        }

        // Once the store connects, fresh store data is requested and the catalog is marked ready,
        // which is all isBuyAvailable reads.
        BillingIntent.OnBillingConnected -> {
            sideEffectListener(BuyProSideEffect.BillingDataUpdate)
            state.withCatalog { copy(isBillingReady = true) }
        }

        is BillingIntent.OnBillingConnectionFailure -> {
            // With isBillingReady false, isBuyAvailable is false, so OnBuyProButtonClick leaves
            // the state unchanged until the store connects.
            eventListener(BillingEvent.ShowError(action.error))
            state.withCatalog { copy(isBillingReady = false) }
        }

        is BillingIntent.NewProductsData -> state.withCatalog { copy(productItems = action.products) }

        is BillingIntent.NewSubscriptionsData ->
            state.withCatalog { copy(billingSubscriptions = action.subscriptions) }

        is BillingIntent.OnLoadBillingProductsFailure -> {
            // A failed product query keeps the last catalog as it was, so the selected plan is not
            // recomputed here.
            eventListener(BillingEvent.ShowError(action.error))
            state
        }

        is BillingIntent.OnLoadBillingActiveSubscriptionsSuccess ->
            state.withCatalog { copy(hasActiveSubscription = action.hasActiveSubscriptions) }

        // isRestoring is true only between OnStartPurchaseValidate and OnFinishPurchaseValidate.
        BillingIntent.OnStartPurchaseValidate -> state.withCatalog { copy(isRestoring = true) }

        BillingIntent.OnFinishPurchaseValidate -> state.withCatalog { copy(isRestoring = false) }

        // Sends the same refresh request as OnBillingConnected, but the state stays unchanged.
        BillingIntent.UpdateBillingData -> {
            sideEffectListener(BuyProSideEffect.BillingDataUpdate)
            state
        }

        BillingIntent.OnPurchaseSuccess -> {
            // The PRO status comes from the site, so it is reloaded once the purchase is verified.
            sideEffectListener(BuyProSideEffect.LoadProfileData(fromCache = false, bySilentUpdate = true))
            // Clearing isProcessing here lets the guard in OnBuyProButtonClick pass again.
            state.withCatalog { copy(isProcessing = false) }
        }

        is BillingIntent.OnPurchaseFailure -> {
            // The failure goes out as a side effect for the view model, not as a BillingEvent to
            // the view. isProcessing is cleared as it is on success.
            sideEffectListener(BuyProSideEffect.PurchaseFailure(action.error))
            state.withCatalog { copy(isProcessing = false) }
        }

        BillingIntent.OnPurchaseCancel -> state.withCatalog { copy(isProcessing = false) }

        BillingIntent.OnBuyProButtonClick -> {
            val plan = state.selectedProduct
            // All three must hold: a plan is selected, the store is ready and no purchase is
            // running. For example, a first tap sets isProcessing, so a second tap before
            // BillingFlowLaunched returns the state unchanged and only one flow is requested.
            if (plan != null && state.catalog.isBuyAvailable && !state.catalog.isProcessing) {
                sideEffectListener(BuyProSideEffect.LaunchBillingFlow(plan))
                state.withCatalog { copy(isProcessing = true) }
            } else {
                state
            }
        }

        // selectPlan may return null, which clears the selection; OnBuyProButtonClick then does
        // nothing.
        BillingIntent.OnMonthPlanButtonClick -> state.copy(selectedProduct = state.selectPlan(isAnnual = false))

        BillingIntent.OnYearPlanButtonClick -> state.copy(selectedProduct = state.selectPlan(isAnnual = true))

        // The store shows its own purchase screen now; its result arrives as a separate intent.
        BillingIntent.BillingFlowLaunched -> state.withCatalog { copy(isProcessing = false) }
    }

    /**
     * Applies a catalog change and keeps the selected plan valid for the new catalog: a plan that
     * is no longer offered is replaced by the default (yearly) one.
     */
    private fun BuyProState.withCatalog(change: BuyProState.Catalog.() -> BuyProState.Catalog): BuyProState {
        // The change is applied first, and every check below reads the updated catalog, so a plan
        // that this very change removed is caught.
        val updated = copy(catalog = catalog.change())
        val current = updated.selectedProduct
        // A null selection counts as unavailable, so each catalog change made while nothing is
        // selected asks selectDefaultPlan for a plan.
        val isCurrentAvailable = current != null &&
            BillingPlan.PlanAvailability.isPlanAvailable(
                plan = current,
                availableBillingProducts = updated.catalog.productItems,
                availableBillingSubscriptions = updated.catalog.billingSubscriptions,
            )
        return if (isCurrentAvailable) {
            updated
        } else {
            // For the two availability flags, a null set and an empty set both count as nothing
            // offered; the sets themselves are passed through unchanged.
            updated.copy(
                selectedProduct = BillingPlan.selectDefaultPlan(
                    hasActiveSubscription = updated.catalog.hasActiveSubscription,
                    isSubscriptionAvailable = !updated.catalog.billingSubscriptions.isNullOrEmpty(),
                    isProductsAvailable = !updated.catalog.productItems.isNullOrEmpty(),
                    availableBillingProducts = updated.catalog.productItems,
                    availableBillingSubscriptions = updated.catalog.billingSubscriptions,
                )
            )
        }
    }

    /**
     * Derives the flags the same way as withCatalog, but reads the current catalog.
     */
    private fun BuyProState.selectPlan(isAnnual: Boolean): BillingPlan? = BillingPlan.selectPlan(
        isAnnual = isAnnual,
        hasActiveSubscription = catalog.hasActiveSubscription,
        isSubscriptionAvailable = !catalog.billingSubscriptions.isNullOrEmpty(),
        isProductsAvailable = !catalog.productItems.isNullOrEmpty(),
        availableBillingProducts = catalog.productItems,
        availableBillingSubscriptions = catalog.billingSubscriptions,
    )
}
