/*
 * Checks through the batch repository's interactor whether the user with this login is blocked.
 * When disabled, fetch reports not blocked without any call. When skipCheck is set, it returns
 * null instead.
 */
package app.profile

import app.domain2.CheckProfileInteractor
import app.result.Result
import app.result.Success

class IsBlockedFetchCoroutine(
    private val enabled: Boolean,
    private val skipCheck: Boolean,
    private val repository: BatchRepositoryImpl,
    private val login: String
) {
    suspend fun fetch(): Result<Boolean>? {
        return if (!enabled) {
            Success(false)
        } else if (skipCheck) {
            null
        } else {
            repository.isUserBlockedInteractor(CheckProfileInteractor.InputData(login))
        }
    }
}
