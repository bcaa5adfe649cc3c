/*
 * Exposes one suspend flag read, whether ad info is enabled, wrapped in Result.
 */
package app.env

import app.result.Result

interface AppSettingsRepository {
    suspend fun isAdInfoEnabled(): Result<Boolean>
}
