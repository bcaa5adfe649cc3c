/*
 * Backs the delete-account screen: UI callbacks dispatch actions into the reducer, whose
 * DeleteAccount side effect is handled here. The handler calls the repository on the IO
 * dispatcher, then feeds the outcome back as another action. The initial state takes the stored
 * login from preferences.
 */
package ru.drarerio.app.ui.deleteaccount

import app.analytics.DrareRioAnalytics
import app.domain2.LogoutInteractor
import app.env.ProfileRepository
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteAccountViewModel(
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val profileRepository: ProfileRepository,
    private val logoutInteractor: LogoutInteractor,
) : BaseViewModel<
        DeleteAccountAction,
        DeleteAccountState,
        DeleteAccountEvent,
        DeleteAccountSideEffect,
        >(
    reducer = DeleteAccountReducer,
    initialState = DeleteAccountState.Data.create(
        login = preferences.login,
    ),
) {

    override fun initialize() {
        super.initialize()
        // Side effects go to handleSideEffect; analytics calls are run against this screen's analytics
        initialize(null, ::handleSideEffect) { it(analytics) }
    }

    private suspend fun handleSideEffect(
        effect: DeleteAccountSideEffect,
    ) {
        when (effect) {
            is DeleteAccountSideEffect.DeleteAccount -> handleDeleteAccountSideEffect(effect)
        }
    }

    private suspend fun handleDeleteAccountSideEffect(
        effect: DeleteAccountSideEffect.DeleteAccount
    ) = withContext(Dispatchers.IO) {
        // Deletion uses the login carried by the effect, not the current state.
        when (val result = profileRepository.deleteAccount(effect.login)) {
            is Success -> {
                // Logout is called before DeleteSucceeded is dispatched, so the success action
                // follows session cleanup.
                logoutInteractor(Unit)
                dispatch(DeleteAccountAction.DeleteSucceeded)
            }
            is Failure -> dispatch(DeleteAccountAction.ErrorReceived(result.error))
        }
    }

    /**
     * The click only dispatches; whether deletion starts is decided by the reducer.
     */
    fun onDeleteClick() {
        dispatch(DeleteAccountAction.DeleteClick)
    }

    fun onLoginChanged(text: String) {
        dispatch(DeleteAccountAction.LoginChanged(text))
    }
}
