/*
 * Drives the account verification screen through the base MVI view model. The starting state comes
 * from the stored email, user actions become intents, and the reducer emits side effects that are
 * handled here. A resend request calls the profile repository on the IO dispatcher and dispatches
 * a success or error intent back into the reducer. Close and error effects become one-shot UI
 * events.
 */
package ru.drarerio.app.ui.showhost.episode.comments.verification

import app.analytics.DrareRioAnalytics
import app.env.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.error.DrareRioError

class AccountVerificationViewModel(
	private val preferences: SettingsStore,
	private val profileRepository: ProfileRepository,
	private val analytics: DrareRioAnalytics
) : BaseViewModel<AccountVerificationIntent, AccountVerificationState, AccountVerificationEvent, AccountVerificationSideEffect>(
	reducer = AccountVerificationReducer,
	initialState = preferences.email.let { email ->
		if (email.isBlank()) {
			// A blank stored email, including one made only of whitespace, starts the screen in
			// the error state instead of showing data.
			AccountVerificationState.Error(DrareRioError.VERIFICATION_EMPTY_USER_EMAIL)
		} else {
			AccountVerificationState.Data(
				email = email,
				isLoading = false
			)
		}
	}
) {

	override fun initialize() {
		super.initialize()

		// Analytics events are tracked by handing them the analytics instance
		initialize(null, ::handleSideEffect) {
			it(analytics)
		}
	}

	fun resendVerificationEmail() {
		dispatch(AccountVerificationIntent.ResendEmail)
	}

	// SideEffect handlers

	private suspend fun handleCloseEffect(effect: AccountVerificationSideEffect.Close) {
		sendEvent(AccountVerificationEvent.Close)
	}

	private suspend fun handleErrorEffect(effect: AccountVerificationSideEffect.ShowError) {
		sendEvent(AccountVerificationEvent.ShowError(effect.error))
	}

	private suspend fun handleResentEmailSideEffect(effect: AccountVerificationSideEffect.ResendVerificationEmail) {
		// The repository result is turned back into an intent, so the next state is decided by the
		// reducer rather than set directly in this handler.
		withContext(Dispatchers.IO) {
			when (val result = profileRepository.resendVerificationEmail()) {
				is Success<*> -> {
					dispatch(AccountVerificationIntent.ResendSucceeded)
				}
				is Failure -> {
					dispatch(AccountVerificationIntent.Error(result.error))
				}
			}
		}
	}

	private suspend fun handleSideEffect(effect: AccountVerificationSideEffect) {
		when (effect) {
			is AccountVerificationSideEffect.ResendVerificationEmail -> handleResentEmailSideEffect(effect)
			is AccountVerificationSideEffect.ShowError -> handleErrorEffect(effect)
			is AccountVerificationSideEffect.Close -> handleCloseEffect(effect)
		}
	}
}
