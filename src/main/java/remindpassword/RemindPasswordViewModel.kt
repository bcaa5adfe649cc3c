/*
 * Runs the remind-password screen through RemindPasswordReducer, starting from a Loading state
 * that carries the stored authorization flag. Public methods turn UI calls into actions, and the
 * side-effect handler performs the resulting network work on the IO dispatcher. Each network
 * outcome is dispatched back as an action, so state changes always pass through the reducer. A
 * Load fetches the current user's email, a Restore requests a password reset for the given email,
 * and a RecoveryFailed sends an error event.
 */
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
    initialState = AuthorizationState.Loading(isAuthorized = preferences.isAuthorized),
) {

  /**
   * The refresh callback dispatches the same SetLoading action that initialize starts with,
   * reading the authorization flag at that moment.
   */
  val refresher =
    LifecycleAwareScreenRefresher2 {
      dispatch(RemindPasswordAction.SetLoading(isLoading = preferences.isAuthorized))
    }

  override fun initialize() {
    super.initialize()

    // The analytics lambda applies each analytics call it is given to this view model's analytics
    // instance.
    initialize(
      initialAction = RemindPasswordAction.SetLoading(isLoading = preferences.isAuthorized),
      sideEffectHandler = ::handleSideEffect,
      analytics = { it(analytics) },
    )
  }

  fun onEmailChanged(email: String?) {
    // A null email is sent as an empty string.
    dispatch(RemindPasswordAction.EmailChanged(text = email.orEmpty()))
  }

  fun requestRestore() {
    // Sends the same SetLoading action that initialize starts with.
    dispatch(RemindPasswordAction.SetLoading(isLoading = preferences.isAuthorized))
  }

  fun onCloseClick() {
    dispatch(RemindPasswordAction.Submit)
  }

  /**
   * The when has to stay exhaustive over the sealed class, so every new side-effect subtype needs
   * a branch here.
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
    // On success a null email becomes an empty string before it is dispatched as EmailEdited.
    when (val emailResult = settingsRepository.fetchCurrentUser()) {
      is Success -> dispatch(RemindPasswordAction.EmailEdited(emailResult.data.email.orEmpty()))
      is Failure -> dispatch(RemindPasswordAction.ShowError(emailResult.error))
    }
  }

  private suspend fun remindPasswordSideEffect(
    email: String,
  ) = withContext(Dispatchers.IO) {
    // A failure is not shown from here; it goes back as a RecoveryFailed action for the reducer.
    when (val result = authorizationRepository.requestPasswordReset(email = email)) {
      is Success -> dispatch(RemindPasswordAction.RecoverySucceeded)
      is Failure -> dispatch(RemindPasswordAction.RecoveryFailed(error = result.error))
    }
  }
}
