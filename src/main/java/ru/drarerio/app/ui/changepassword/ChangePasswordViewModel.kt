package ru.drarerio.app.ui.changepassword

import app.analytics.DrareRioAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mvi.BaseViewModel
import app.env.ProfileRepository
import app.result.Failure
import result.Success
import app.network.SettingsStore

class ChangePasswordViewModel(
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val profileRepository: ProfileRepository,
) : BaseViewModel<ChangePasswordAction, ChangePasswordState, ChangePasswordEvent, ChangePasswordSideEffect>(
    reducer = ChangePasswordReducer,
    initialState = ChangePasswordState.Data.empty()
) {

    override fun onStart() {
        super.onStart()
        // Side effects are collected from onStart on, and analytics actions run against the
        // injected analytics instance.
        collectSideEffects(
            null,
            withAnalyticsAction = {
                it(analytics)
            },
            sideEffectAction = ::handleSideEffect
        )
    }

    fun submit() = sendAction(ChangePasswordAction.Submit)
    fun onOldPasswordChanged(text: String) = sendAction(ChangePasswordAction.OldPasswordChanged(text))
    fun onNewPasswordChanged(text: String) = sendAction(ChangePasswordAction.NewPasswordChanged(text))
    fun onNewPasswordRepeatChanged(text: String) = sendAction(ChangePasswordAction.NewPasswordRepeatChanged(text))

    /**
     * The repository call runs on the IO dispatcher. Success or error goes back through the
     * reducer as an action, not as a direct state change.
     */
    private suspend fun handleChangePasswordSideEffect(effect: ChangePasswordSideEffect.SubmitPassword) {
        withContext(Dispatchers.IO) {
            val result = profileRepository.changePassword(
                oldPassword = effect.oldPassword,
                newPassword = effect.newPassword,
                newPasswordRepeat = effect.newPasswordRepeat
            )
            when (result) {
                is Success -> sendAction(ChangePasswordAction.Success)
                is Failure -> sendAction(ChangePasswordAction.ErrorReceived(result.error))
            }
        }
    }

    /**
     * Surfaces the error as a one-off event, not as state.
     */
    private fun handleSuccessEffect(effect: ChangePasswordSideEffect.ErrorEffect) {
        sendEvent(ChangePasswordEvent.Error(effect.error))
    }

    private suspend fun handleSideEffect(effect: ChangePasswordSideEffect) {
        when (effect) {
            is ChangePasswordSideEffect.SubmitPassword -> handleChangePasswordSideEffect(effect)
            is ChangePasswordSideEffect.ErrorEffect -> handleSuccessEffect(effect)
        }
    }
}
