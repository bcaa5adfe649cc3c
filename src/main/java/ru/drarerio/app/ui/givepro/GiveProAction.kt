package ru.drarerio.app.ui.givepro

import app.domain.models.User
import app.mvi.Intent2
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface GiveProAction : Intent2 {
    data object OnGiveProButtonClick : GiveProAction
    data object OnGiveProConfirmButtonClick : GiveProAction

    data class OnChangePeriodClick(
        val period: GiveProState.Data.Period,
    ) : GiveProAction

    data object OnSwitchIsAnonymousCheckedChanged : GiveProAction

    data class OnUserSelected(
        val user: User,
    ) : GiveProAction

    data class OnMessageTextChanged(
        val text: String,
    ) : GiveProAction

    data class GiveProError(
        val error: GenericError,
    ) : GiveProAction

    data object OnChangeUserButtonClick : GiveProAction

    data object GiveProSuccess : GiveProAction
}
