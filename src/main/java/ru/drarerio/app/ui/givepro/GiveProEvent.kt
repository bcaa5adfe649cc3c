package ru.drarerio.app.ui.givepro

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface GiveProEvent : UiEffect {
    data class GiveProError(
        val error: GenericError,
    ) : GiveProEvent

    data object ChangeUser : GiveProEvent

    data class DisplayConfirmationDialog(
        val selectedPeriod: GiveProState.Data.Period,
    ) : GiveProEvent
}
