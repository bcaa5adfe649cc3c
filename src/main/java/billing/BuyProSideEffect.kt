/*
 * Requests BuyProReducer hands to sideEffectListener: reload profile data, report a purchase
 * failure, refresh store data or start a plan's purchase flow.
 */
package billing

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Work BuyProReducer asks the view model to do.
 */
sealed interface BuyProSideEffect : Action {
    data class LoadProfileData(val fromCache: Boolean, val bySilentUpdate: Boolean) : BuyProSideEffect

    data class PurchaseFailure(val error: GenericError) : BuyProSideEffect

    data object BillingDataUpdate : BuyProSideEffect

    data class LaunchBillingFlow(val plan: BillingPlan) : BuyProSideEffect
}
