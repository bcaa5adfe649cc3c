package app.domain2

import Ka.K_2
import Ka.d0_2
import app.env.ProfileRepository
import app.result.Result

class CheckProfileInteractor(
  private val profileRepository: ProfileRepository,
) : app.domain2.Interactor<CheckProfileInteractor.InputData, Result<Boolean>>() {

  override val dispatcher: K_2 = d0_2.b()

  data class InputData(val login: String?)

  /**
   * The login, null included, goes to isBlocked unchanged, and its Result is returned without
   * mapping.
   */
  override suspend fun doWork(params: InputData): Result<Boolean> {
    return profileRepository.isBlocked(params.login)
  }
}
