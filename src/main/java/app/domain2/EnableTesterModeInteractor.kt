/*
 * Forwards the Boolean it is given to setAnalyticsEnabled on the injected ProfileApi and returns
 * nothing.
 */
package app.domain2

import app.env.ProfileApi
import kotlinx.coroutines.Dispatchers

class EnableTesterModeInteractor(
    private val settingsRepository: ProfileApi,
) : Interactor<Boolean, Unit>() {

    override val dispatcher = Dispatchers.IO

    override suspend fun doWork(params: Boolean) {
        settingsRepository.setAnalyticsEnabled(params)
    }
}
