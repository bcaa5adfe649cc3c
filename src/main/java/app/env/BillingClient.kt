/*
 * Wraps a billing connection. A caller registers a BillingListener through setListener and starts
 * purchases or restores as suspend calls. Connection, product, purchase, restore and subscription
 * events come back through the listener callbacks. isReady and hasActiveSubscription are plain
 * synchronous reads, and endConnection closes the connection.
 */
package app.env

import android.app.Activity
import app.ui.model.BillingProductItem
import app.ui.model.BillingSubscriptionItem
import billing.BillingPlan
import ru.drarerio.app.data.network.models.error.BillingError
import ru.drarerio.app.data.network.models.error.GenericError

interface BillingClient {
    fun isReady(): Boolean
    fun endConnection()
    /**
     * The listener parameter is nullable, so the signature accepts null in place of a listener.
     */
    fun setListener(listener: BillingListener?)
    fun hasActiveSubscription(): Boolean
    /**
     * purchase returns nothing, so callers learn the outcome from listener callbacks such as
     * onPurchaseCompleted or onPurchaseFailed.
     */
    suspend fun purchase(activity: Activity, product: BillingPlan)

    interface BillingListener {
        fun onConnected()
        fun onDisconnected()
        fun onProductsLoaded(products: Set<BillingProductItem>)
        fun onLoadFailed(error: GenericError)
        fun onPurchaseStarted()
        fun onPurchaseCompleted()
        fun onPurchaseFailed(error: GenericError)

        fun onRestored()
        fun onRestoreFailed(error: GenericError)
        fun onBillingError(error: BillingError)
        fun onSubscriptionStatus(hasActiveSubscriptions: Boolean)
        fun onSubscriptionsLoaded(subscriptions: Set<BillingSubscriptionItem>)
    }

    suspend fun restorePurchases()
}
