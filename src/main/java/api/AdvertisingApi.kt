package api

import app.result.Result

interface AdvertisingApi {
    /**
     * Both token and gaid may be null, but the call still takes both.
     */
    suspend fun advertisingId(token: String?, gaid: String?): Result<Boolean>
}
