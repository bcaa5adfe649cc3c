package billing

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * One-off events of the PRO purchase screen, handled by the view.
 */
sealed interface BillingEvent : UiEffect {
    data class PurchaseError(val error: GenericError) : BillingEvent

    data class LaunchBillingFlow(val plan: BillingPlan) : BillingEvent

    data class ShowError(val error: GenericError) : BillingEvent
}
