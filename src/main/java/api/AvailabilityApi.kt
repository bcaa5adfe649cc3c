/*
 * A single suspending check that answers with a bare Boolean, not wrapped in Result.
 */
package api

interface AvailabilityApi {
    suspend fun isInternetAvailable(): Boolean
}
