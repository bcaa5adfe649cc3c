/*
 * Asks the profile repository whether the given login is blocked and returns its Result unchanged,
 * with no mapping or checks of its own.
 */
package app.domain2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import app.env.ProfileRepository
import app.result.Result

class CheckProfileInteractor(
  private val profileRepository: ProfileRepository,
) : app.domain2.Interactor<CheckProfileInteractor.InputData, Result<Boolean>>() {

  override val dispatcher: CoroutineDispatcher = Dispatchers.IO

  data class InputData(val login: String?)

  override suspend fun doWork(params: InputData): Result<Boolean> {
    /**
     * A null or blank login is forwarded as is; how it is handled is left to the repository.
     */
    return profileRepository.isBlocked(params.login)
  }
}
