/*
 * Answers the subscription check by delegating to the availability API's internet-availability
 * call, adding no logic of its own.
 */
package app.profile

import api.AvailabilityApi
import app.env.SubscriptionCheckApi

class GoogleRepositoryImpl(
    private val apiGoogleRepository: AvailabilityApi,
) : SubscriptionCheckApi {

    override suspend fun hasSubscription() = apiGoogleRepository.isInternetAvailable()

}
