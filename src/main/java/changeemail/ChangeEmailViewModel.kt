/*
 * Loads the signed-in account's e-mail and saves a new one, as the two steps this screen supplies
 * to ChangeValueViewModel. load always asks the API for the address instead of a cached copy. It
 * wraps the answer in a ChangeValueItem whose value and previousValue start out equal. saveValue
 * hands the edited text to ProfileApi.changeEmail and returns that call's Result.
 */
package changeemail

import app.analytics.AnalyticsTracker
import app.env.ProfileApi
import app.env.ProfileRepository
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.changevalue.ChangeValueViewModel
import app.ui.model.ChangeValueItem

/**
 * Change-email screen (ChangeEmailFragment): shows the account's e-mail and saves a new one.
 * Anyone signed in may change it, so the value is always editable.
 */
class ChangeEmailViewModel(
    private val profileRepository: ProfileRepository,
    private val settingsRepository: ProfileApi,
    analytics: AnalyticsTracker,
) : ChangeValueViewModel() {

    override fun initialize() {
        super.initialize()
        // Called only after the base class's own initialize has run.
        updateScreenState()
    }

    override suspend fun load(): Result<ChangeValueItem> =
        when (val result = settingsRepository.getUserEmail(fromCache = false)) {
            is Success -> Success(
                ChangeValueItem(
                    value = result.data,
                    previousValue = result.data,
                    canUserEditValue = true,
                    isUserPro = null,
                    isProValue = false,
                )
            )
            is Failure -> result.retype()
        }

    /**
     * The text goes to the API as given, with no check here; the API's Result is passed back
     * unchanged.
     */
    override suspend fun saveValue(value: String): Result<Unit> = settingsRepository.changeEmail(value)
}
