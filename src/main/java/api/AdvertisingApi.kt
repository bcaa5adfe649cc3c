/*
 * One suspending call registers a device from a nullable token and a nullable gaid, answering a
 * Boolean inside Result.
 */
package api

import app.result.Result

interface AdvertisingApi {
    suspend fun registerDevice(token: String?, gaid: String?): Result<Boolean>
}
