package remindpassword

import app.analytics.DrareRioAnalytics
import app.env.AuthApi
import app.env.ProfileApi
import app.event.AppEvent
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import remindpasswordaction.RemindPasswordAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import remindpassword2.RemindPasswordReducer
import restore.AuthorizationState
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

internal class RemindPasswordViewModel(
  private val authorizationRepository: AuthApi,
  private val preferences: SettingsStore,
  private val settingsRepository: ProfileApi,
  private val analytics: DrareRioAnalytics,
) : BaseViewModel<RemindPasswordAction, AuthorizationState, AppEvent, RemindPasswordSideEffect>(
    reducer = RemindPasswordReducer,
    initialState = AuthorizationState.Loading(isBlockedUpdate = preferences.isUpdateAvailable()),
) {

  val refresher =
    LifecycleAwareScreenRefresher2<RemindPasswordAction> {
      sendState(RemindPasswordAction.Refresh(isBlockedUpdate = preferences.isUpdateAvailable()))
    }

  override fun onStart() {
    super.onStart()

    startWith(
      action = RemindPasswordAction.Refresh(isBlockedUpdate = preferences.isUpdateAvailable()),
      sideEffector = ::handleSideEffect,
      reduxEventsTracker = { it(analytics) },
    )
  }

  fun onEmailChanged(email: String?) {
    // A null field value becomes an empty string, so the action never carries null.
    sendState(RemindPasswordAction.EmailChanged(email = email.orEmpty()))
  }

  fun requestRestore() {
    // Sends the same Refresh action that onStart starts with.
    sendState(RemindPasswordAction.Refresh(isBlockedUpdate = preferences.isUpdateAvailable()))
  }

  fun onCloseClick() {
    sendState(RemindPasswordAction.CloseClick)
  }

  /**
   * Exhaustive over the sealed type, so a new side effect will not compile until it gets a branch
   * here.
   */
  private suspend fun handleSideEffect(sideEffect: RemindPasswordSideEffect): Unit =
    when (sideEffect) {
      is RemindPasswordSideEffect.Load -> handleLoadSideEffect(sideEffect)
      is RemindPasswordSideEffect.Restore -> remindPasswordSideEffect(email = sideEffect.email)
      is RemindPasswordSideEffect.RecoveryFailed -> {
        sendEvent(AppEvent.ErrorEvent(error = sideEffect.error))
      }
    }

  private suspend fun handleLoadSideEffect(
    sideEffect: RemindPasswordSideEffect.Load,
  ) = withContext(Dispatchers.IO) {
    // Network work runs on Dispatchers.IO, and results return as actions; a user without an email
    // loads as an empty string.
    when (val emailResult = settingsRepository.fetchCurrentUser()) {
      is Success -> sendState(RemindPasswordAction.EmailLoaded(emailResult.data.email.orEmpty()))
      is Failure -> sendState(RemindPasswordAction.LoadFailed(emailResult.error))
    }
  }

  private suspend fun remindPasswordSideEffect(
    email: String,
  ) = withContext(Dispatchers.IO) {
    // Both outcomes go back through the reducer as actions rather than changing state here.
    when (val result = authorizationRepository.requestPasswordReset(email = email)) {
      is Success -> sendState(RemindPasswordAction.Submitted)
      is Failure -> sendState(RemindPasswordAction.SubmissionFailed(error = result.error))
    }
  }
}
