/*
 * Drives the change-password screen: UI callbacks become actions dispatched to
 * ChangePasswordReducer, starting from an empty Form. Side effects that come back through
 * handleSideEffect are handled in two ways. SubmitPassword calls profileRepository.changePassword
 * on the IO dispatcher and feeds the outcome back as SubmitSucceeded or SubmitFailed. ShowError
 * becomes a one-off ChangePasswordError event.
 */
package ru.drarerio.app.ui.changepassword

import app.analytics.DrareRioAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mvi.BaseViewModel
import app.env.ProfileRepository
import app.result.Failure
import app.result.Success
import app.network.SettingsStore

class ChangePasswordViewModel(
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val profileRepository: ProfileRepository,
) : BaseViewModel<ChangePasswordAction, ChangePasswordState, ChangePasswordEvent, ChangePasswordSideEffect>(
    reducer = ChangePasswordReducer,
    initialState = ChangePasswordState.Form.empty()
) {

    override fun initialize() {
        super.initialize()
        // Side effects are collected from initialize on, and analytics actions run against the
        // injected analytics instance.
        initialize(
            null,
            analytics = {
                it(analytics)
            },
            sideEffectHandler = ::handleSideEffect
        )
    }

    /**
     * Only dispatches the action; whether a request is actually sent is decided by the reducer
     * through a SubmitPassword side effect.
     */
    fun submit() = dispatch(ChangePasswordAction.Submit)
    fun onOldPasswordChanged(text: String) = dispatch(ChangePasswordAction.OldPasswordChanged(text))
    fun onNewPasswordChanged(text: String) = dispatch(ChangePasswordAction.NewPasswordChanged(text))
    fun onNewPasswordRepeatChanged(text: String) = dispatch(ChangePasswordAction.NewPasswordRepeatChanged(text))

    /**
     * Runs the repository call off the main thread and turns the result back into an action, so
     * the reducer, not this method, decides the next state.
     */
    private suspend fun handleChangePasswordSideEffect(effect: ChangePasswordSideEffect.SubmitPassword) {
        withContext(Dispatchers.IO) {
            val result = profileRepository.changePassword(
                oldPassword = effect.oldPassword,
                newPassword = effect.newPassword,
                newPasswordRepeat = effect.newPasswordRepeat
            )
            when (result) {
                is Success -> dispatch(ChangePasswordAction.SubmitSucceeded)
                is Failure -> dispatch(ChangePasswordAction.SubmitFailed(result.error))
            }
        }
    }

    /**
     * Forwards the error as a one-shot event rather than state, so the screen shows it once.
     */
    private fun handleSuccessEffect(effect: ChangePasswordSideEffect.ShowError) {
        sendEvent(ChangePasswordEvent.ChangePasswordError(effect.error))
    }

    /**
     * Sends each side-effect kind to its handler; for SubmitPassword this suspends until the
     * repository answers.
     */
    private suspend fun handleSideEffect(effect: ChangePasswordSideEffect) {
        when (effect) {
            is ChangePasswordSideEffect.SubmitPassword -> handleChangePasswordSideEffect(effect)
            is ChangePasswordSideEffect.ShowError -> handleSuccessEffect(effect)
        }
    }
}
