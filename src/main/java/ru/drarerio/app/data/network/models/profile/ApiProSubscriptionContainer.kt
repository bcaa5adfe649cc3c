/*
 * Holds one optional ApiProSubscription, so callers must handle a null subscription.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiProSubscriptionContainer(
    val subscription: ApiProSubscription?
)
