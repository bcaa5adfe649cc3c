/*
 * Returns appSettingsRepository's ad-info flag as a Result, with no extra handling.
 */
package app.profile

import app.result.Result

internal suspend fun ProfileRepositoryImpl.adInfoEnabledFetch(): Result<Boolean> =
    appSettingsRepository.isAdInfoEnabled()
