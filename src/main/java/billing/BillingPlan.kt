/*
 * Maps the Pro purchase plans between store identifiers and API identifiers and picks which plan
 * to offer. ProPlan entries are matched against store products by a single store product id.
 * SubscriptionPlan entries share one store product id and are told apart by their base plan id.
 * selectPlan first picks a candidate from the caller's flags and the annual/monthly choice, then
 * keeps it only if PlanAvailability finds a matching store offer in the sets passed in; otherwise
 * it returns null.
 */
package billing

import app.ui.model.BillingProductItem
import app.ui.model.BillingSubscriptionItem

sealed interface BillingPlan {

    /**
     * Each entry pairs a store product id with the id the API uses. Both lookups return the first
     * entry whose id matches, or null for an unknown id.
     */
    enum class ProPlan(val storeProductId: String, val apiProductId: String) : BillingPlan {
        PRO_YEAR("1_year_pro", "pro12"),
        PRO_MONTH("1_month_pro", "pro1");

        companion object {
            fun findByApiProductId(apiProductId: String): ProPlan? = entries.find { it.apiProductId == apiProductId }
            fun findByStoreProductId(storeProductId: String): ProPlan? = entries.find { it.storeProductId == storeProductId }
        }
    }

    /**
     * ANNUAL and MONTHLY take their API ids from PRO_YEAR and PRO_MONTH. Because both share the
     * store id "pro_subscription", only the base plan id tells them apart.
     */
    enum class SubscriptionPlan(
        private val apiProductId: String,
        val storeProductId: String,
        val basePlanId: String
    ) : BillingPlan {

        ANNUAL(
            apiProductId = ProPlan.PRO_YEAR.apiProductId,
            storeProductId = "pro_subscription",
            basePlanId = "subscription-1y"
        ),

        MONTHLY(
            apiProductId = ProPlan.PRO_MONTH.apiProductId,
            storeProductId = "pro_subscription",
            basePlanId = "subscription-1m"
        );

        companion object {
            /**
             * Both ids must match. For example, ("pro_subscription", "subscription-1m") gives
             * MONTHLY, while the same product with an unknown base plan gives null.
             */
            fun findByProductAndBasePlan(productId: String, basePlanId: String): SubscriptionPlan? {
                return entries.find {
                    it.storeProductId == productId &&
                        it.basePlanId == basePlanId
                }
            }
        }
    }

    companion object {
        /**
         * Always asks selectPlan for the annual variant.
         */
        fun selectDefaultPlan(
            hasActiveSubscription: Boolean,
            isSubscriptionAvailable: Boolean,
            isProductsAvailable: Boolean,
            availableBillingProducts: Set<BillingProductItem>?,
            availableBillingSubscriptions: Set<BillingSubscriptionItem>?
        ): BillingPlan? {
            return selectPlan(
                isAnnual = true,
                hasActiveSubscription = hasActiveSubscription,
                isSubscriptionAvailable = isSubscriptionAvailable,
                isProductsAvailable = isProductsAvailable,
                availableBillingProducts = availableBillingProducts,
                availableBillingSubscriptions = availableBillingSubscriptions
            )
        }

        fun selectPlan(
            isAnnual: Boolean,
            hasActiveSubscription: Boolean,
            isSubscriptionAvailable: Boolean,
            isProductsAvailable: Boolean,
            availableBillingProducts: Set<BillingProductItem>?,
            availableBillingSubscriptions: Set<BillingSubscriptionItem>?
        ): BillingPlan? {
            // With an active subscription only ProPlan products are considered, never another
            // subscription. Without one, a subscription is preferred over a product. For example,
            // no active subscription, subscriptions available and isAnnual false gives MONTHLY.
            val chosenProPlan = if (hasActiveSubscription) {
                if (isProductsAvailable) {
                    if (isAnnual) {
                        ProPlan.PRO_YEAR
                    } else {
                        ProPlan.PRO_MONTH
                    }
                } else {
                    null
                }
            } else {
                if (isSubscriptionAvailable) {
                    if (isAnnual) {
                        SubscriptionPlan.ANNUAL
                    } else {
                        SubscriptionPlan.MONTHLY
                    }
                } else if (isProductsAvailable) {
                    if (isAnnual) {
                        ProPlan.PRO_YEAR
                    } else {
                        ProPlan.PRO_MONTH
                    }
                } else {
                    null
                }
            }

            // The candidate survives only if a matching offer exists. If it is missing, the result
            // is null even when the other plan kind would be available, because there is no
            // fallback. With MONTHLY, some subscription must list base plan "subscription-1m"
            // under "pro_subscription".
            return chosenProPlan?.takeIf { plan ->
                PlanAvailability.isPlanAvailable(
                    plan = plan,
                    availableBillingProducts = availableBillingProducts,
                    availableBillingSubscriptions = availableBillingSubscriptions
                )
            }
        }
    }

    object PlanAvailability {
        fun isPlanAvailable(
            plan: BillingPlan,
            availableBillingProducts: Set<BillingProductItem>?,
            availableBillingSubscriptions: Set<BillingSubscriptionItem>?
        ): Boolean {
            return hasAvailableOffer(plan, availableBillingProducts, availableBillingSubscriptions)
        }

        /**
         * A null set counts as no offer, so the result is false. A product matches when its store
         * product id maps back to the same ProPlan entry. A subscription matches when any of its
         * plans maps, through its product id and base plan id, to the same SubscriptionPlan entry.
         */
        private fun hasAvailableOffer(
            plan: BillingPlan,
            availableBillingProducts: Set<BillingProductItem>?,
            availableBillingSubscriptions: Set<BillingSubscriptionItem>?
        ): Boolean {
            return when (plan) {
                is ProPlan -> availableBillingProducts
                    ?.any { product -> ProPlan.findByStoreProductId(product.storeProductId) == plan }
                    ?: false

                is SubscriptionPlan -> availableBillingSubscriptions
                    ?.any { subscription ->
                        subscription.plans.any { subscriptionPlan ->
                            SubscriptionPlan.findByProductAndBasePlan(
                                productId = subscription.productId,
                                basePlanId = subscriptionPlan.basePlanId
                            ) == plan
                        }
                    }
                    ?: false
            }
        }
    }
}
