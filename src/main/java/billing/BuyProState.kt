package billing

import app.mvi.UiState
import app.ui.model.BillingProductItem
import app.ui.model.BillingSubscriptionItem
import app.ui.model.ProAsGiftItem
import app.ui.model.ProductItem
import app.ui.model.UiProSubscription

/**
 * State of the PRO purchase screen: the store catalog, the user's PRO data from the site and the
 * plan selected for purchase.
 */
data class BuyProState(
    val isLoading: Boolean,
    val selectedProduct: BillingPlan?,
    val catalog: Catalog,
    val subscriptionInfo: SubscriptionInfo,
    val proAsGift: ProAsGiftItem?,
) : UiState {

    /**
     * What the selected plan is: a store subscription or a one-off (consumable) product.
     */
    val availableProductType: ProductType?
        get() = when (selectedProduct) {
            is BillingPlan.SubscriptionPlan -> ProductType.SUBSCRIPTION
            is BillingPlan.ProPlan -> ProductType.CONSUMABLE
            null -> null
        }

    enum class ProductType {
        SUBSCRIPTION,
        CONSUMABLE,
    }

    /**
     * What the store offers and the state of purchases made through it.
     */
    data class Catalog(
        val isBillingReady: Boolean,
        val hasActiveSubscription: Boolean,
        val productItems: Set<BillingProductItem>?,
        val billingSubscriptions: Set<BillingSubscriptionItem>?,
        val isProcessing: Boolean,
        val isRestoring: Boolean,
    ) {
        val androidSubscription: SubscriptionStatus
            get() = if (hasActiveSubscription) SubscriptionStatus.ACTIVE else SubscriptionStatus.INACTIVE

        val isBuyAvailable: Boolean
            get() = isBillingReady

        enum class SubscriptionStatus {
            ACTIVE,
            INACTIVE,
        }
    }

    /**
     * The user's PRO data from the site; null fields are not loaded yet.
     */
    data class SubscriptionInfo(
        val availableSiteProducts: List<ProductItem>?,
        val proPaidTill: String?,
        val isPro: Boolean?,
        val siteSubscription: UiProSubscription?,
    ) {
        /**
         * The user already has PRO bought as a one-off product, so a purchase extends it.
         */
        val consumableOwned: Boolean?
            get() = isPro
    }

    companion object {
        fun create(isOk: Boolean, hasActiveSubscription: Boolean) = BuyProState(
            isLoading = true,
            selectedProduct = null,
            catalog = Catalog(
                isBillingReady = isOk,
                hasActiveSubscription = hasActiveSubscription,
                productItems = null,
                billingSubscriptions = null,
                isProcessing = false,
                isRestoring = false,
            ),
            subscriptionInfo = SubscriptionInfo(null, null, null, null),
            proAsGift = null,
        )
    }
}
