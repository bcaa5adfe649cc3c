/*
 * Declares every message the billing screen's model can receive in a single sealed hierarchy, so a
 * `when` over it can be checked for exhaustiveness. The messages cover loading profile data (from
 * cache or by a silent update), connecting to the store's billing client, receiving the store's
 * products and subscriptions, and checking for active subscriptions. They also cover purchase
 * validation and its outcome, and the user's clicks on the buy and plan buttons.
 */
package billing

import app.mvi.Intent2
import app.ui.model.BillingProductItem
import app.ui.model.BillingSubscriptionItem
import app.ui.model.ProAsGiftItem
import app.ui.model.ProductItem
import app.ui.model.UiProSubscription
import ru.drarerio.app.data.network.models.error.BillingError
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface BillingIntent : Intent2 {

    data class Load(val fromCache: Boolean, val bySilentUpdate: Boolean) : BillingIntent

    /**
     * Every field is nullable, so a successful profile load can still leave any of products,
     * paid-till date, Pro flag, subscription or gift data absent.
     */
    data class LoadProfileDataSuccess(
        val siteProducts: List<ProductItem>?,
        val proPaidTill: String?,
        val isPro: Boolean?,
        val siteSubscription: UiProSubscription?,
        val proAsGift: ProAsGiftItem?,
    ) : BillingIntent

    data class LoadProfileDataFailure(val error: GenericError, private val bySilentUpdate: Boolean) : BillingIntent

    data object OnBillingConnected : BillingIntent

    data class OnBillingConnectionFailure(val error: BillingError) : BillingIntent

    /**
     * Products and subscriptions arrive as sets, each in its own message.
     */
    data class NewProductsData(val products: Set<BillingProductItem>) : BillingIntent
    data class NewSubscriptionsData(val subscriptions: Set<BillingSubscriptionItem>) : BillingIntent

    data class OnLoadBillingProductsFailure(val error: GenericError) : BillingIntent

    /**
     * Carries only whether any active subscription exists, not which one.
     */
    data class OnLoadBillingActiveSubscriptionsSuccess(val hasActiveSubscriptions: Boolean) : BillingIntent

    data object OnStartPurchaseValidate : BillingIntent

    data object OnFinishPurchaseValidate : BillingIntent

    data object UpdateBillingData : BillingIntent

    data object OnPurchaseSuccess : BillingIntent
    data class OnPurchaseFailure(val error: GenericError) : BillingIntent

    data object OnPurchaseCancel : BillingIntent

    /**
     * The month and year buttons are separate objects rather than one message with a flag.
     */
    data object OnBuyProButtonClick : BillingIntent

    data object OnMonthPlanButtonClick : BillingIntent

    data object OnYearPlanButtonClick : BillingIntent

    data object BillingFlowLaunched : BillingIntent
}
