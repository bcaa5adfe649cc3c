/*
 * Links the gift screen to the profile repository. Public handlers turn UI input into actions that
 * are dispatched to GiveProReducer, and handleSideEffect routes each side effect. A GivePro effect
 * sends the gift on the IO dispatcher, refreshes profile stats and then dispatches a success or
 * error action. Every other effect becomes a one-shot event through sendEvent. initialize is where
 * handleSideEffect is registered with the base class.
 */
package ru.drarerio.app.ui.givepro

import app.analytics.DrareRioAnalytics
import app.domain.models.User
import app.env.ProfileRepository
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.common.ApiUser

class GiveProViewModel(
    private val initialUser: User,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val profileRepository: ProfileRepository,
) : BaseViewModel<GiveProAction, GiveProState, GiveProEvent, GiveProSideEffect>(
    reducer = GiveProReducer,
    initialState = GiveProState.Data.initial(selectedUser = initialUser),
) {
    private fun handleChangeUser(effect: GiveProSideEffect.ChangeUser) {
        sendEvent(GiveProEvent.ChangeUserEvent)
    }

    private fun handleConfirmationDialog(
        effect: GiveProSideEffect.DisplayConfirmationDialog,
    ) {
        sendEvent(GiveProEvent.DisplayConfirmationDialogEvent(effect.selectedPeriod))
    }

    private fun handleGiveProError(effect: GiveProSideEffect.GiveProError) {
        sendEvent(GiveProEvent.GiveProErrorEvent(effect.error))
    }

    private suspend fun handleGiveProSideEffect(
        effect: GiveProSideEffect.GivePro,
    ) {
        // The gift call, the stats refresh and the follow-up dispatch all run inside the IO
        // context.
        withContext(Dispatchers.IO) {
            val result = profileRepository.sendGift(
                login = effect.login,
                totalDays = effect.period.apiValue,
                isPrivate = effect.isAnonymousGift,
                message = effect.message,
            ).also {
                // Stats are fetched after sendGift whatever its outcome, and also discards their
                // value, so result still holds the sendGift result.
                profileRepository.getProfileStats()
            }

            // The outcome becomes another action, so the reducer and not this method decides the
            // next state. Failure passes its error along.
            when (result) {
                is Success -> dispatch(GiveProAction.GiveProSuccess)
                is Failure -> dispatch(GiveProAction.GiveProError(result.error))
            }
        }
    }

    /**
     * The when is exhaustive over the sealed interface, so a new effect type fails to compile
     * until it gets a branch here.
     */
    private suspend fun handleSideEffect(effect: GiveProSideEffect) {
        when (effect) {
            is GiveProSideEffect.GivePro -> handleGiveProSideEffect(effect)
            is GiveProSideEffect.GiveProError -> handleGiveProError(effect)
            is GiveProSideEffect.ChangeUser -> handleChangeUser(effect)
            is GiveProSideEffect.DisplayConfirmationDialog ->
                handleConfirmationDialog(effect)
        }
    }

    fun onChangeUserClick() = dispatch(
        GiveProAction.OnChangeUserButtonClick,
    )

    fun onMessageChanged(text: String) = dispatch(
        GiveProAction.OnMessageTextChanged(text),
    )

    fun onSwitchToggled() = dispatch(
        GiveProAction.OnSwitchIsAnonymousCheckedChanged,
    )

    /**
     * The API user is mapped with toUi before the action is built, so the state only ever holds
     * the UI model.
     */
    fun selectUser(user: ApiUser) = dispatch(
        GiveProAction.OnUserSelected(user.toUi()),
    )

    override fun initialize() {
        super.initialize()

        // Each analytics call gets this view model's analytics instance
        initialize(null, ::handleSideEffect) { it(analytics) }
    }

    fun selectPeriod(period: GiveProState.Data.Period) = dispatch(
        GiveProAction.OnChangePeriodClick(period),
    )

    /**
     * Submit and confirm are separate actions, and the reducer decides which one leads to the
     * dialog and which one leads to the gift request.
     */
    fun onSubmitClick() = dispatch(
        GiveProAction.OnGiveProButtonClick,
    )

    fun confirmGivePro() = dispatch(
        GiveProAction.OnGiveProConfirmButtonClick,
    )
}
