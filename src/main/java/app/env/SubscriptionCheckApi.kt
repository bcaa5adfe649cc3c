/*
 * Reports subscription presence as a bare Boolean suspend call, with no Result wrapper.
 */
package app.env

interface SubscriptionCheckApi {
    suspend fun hasSubscription(): Boolean
}
