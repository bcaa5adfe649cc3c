package app.env

import app.result.Result

interface RefreshApi {
    /**
     * Success carries a Boolean, so a completed call can still yield false.
     */
    suspend fun isAdInfoEnabled(): Result<Boolean>
}
