/*
 * Loads the profile together with the server's login-change status and turns it into a
 * ChangeValueItem for the change-value screen, then saves an edited login through the separate
 * ProfileApi. A failed load is passed on with retype, so no item is built.
 */
package account

import app.env.ProfileApi
import app.env.ProfileRepository
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.changevalue.ChangeValueViewModel
import app.ui.model.ChangeValueItem

/**
 * Change-login screen (ChangeLoginFragment). The server says whether this account may change its
 * login now; PRO accounts are told so by the profile's own PRO flag.
 */
class ChangeLoginViewModel(
    private val profileRepository: ProfileRepository,
    private val settingsRepository: ProfileApi,
) : ChangeValueViewModel() {

    override fun initialize() {
        super.initialize()
        updateScreenState()
    }

    override suspend fun load(): Result<ChangeValueItem> =
        when (val result = profileRepository.getProfileAndLoginStatus()) {
            is Success -> {
                val user = result.data.profile.user
                // A missing user or login gives an empty string rather than null.
                val login = user?.login.orEmpty()
                // Value and previousValue start equal, so the loaded login counts as unchanged.
                Success(
                    ChangeValueItem(
                        value = login,
                        previousValue = login,
                        canUserEditValue = result.data.canUserChangeLogin,
                        isUserPro = user?.isPro,
                        isProValue = false,
                    )
                )
            }
            is Failure -> result.retype()
        }

    override suspend fun saveValue(value: String): Result<Unit> = settingsRepository.setLogin(value)
}
