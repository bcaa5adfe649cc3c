/*
 * Logs the user out by running three repository calls in sequence on the IO dispatcher: a
 * device-info call, a refresh of the API cache, and then clearing the profile session.
 */
package app.domain2

import app.data.cache.ApiCache
import app.env.DeviceRepository
import app.env.ProfileApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class LogoutInteractor(
    private val settingsRepository: ProfileApi,
    private val pushRepository: DeviceRepository,
    private val cacheRepository: ApiCache
): Interactor<Unit, Unit>() {
  override val dispatcher: CoroutineDispatcher = Dispatchers.IO

  override suspend fun doWork(params: Unit) {
    pushRepository.getDeviceInfo()
    cacheRepository.refreshAll()
    settingsRepository.clearSession()
  }
}
