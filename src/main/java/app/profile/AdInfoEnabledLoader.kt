package app.profile

import app.result.Result
import kotlinx.coroutines.CoroutineScope

class AdInfoEnabledLoader(
    private val repository: ShowRepository,
) {
    /**
     * The Boolean comes from isAdInfoEnabled, which runs again on every load.
     */
    suspend operator fun invoke(scope: CoroutineScope): Result<Boolean> =
        repository.appSettingsRepository.isAdInfoEnabled()
}
