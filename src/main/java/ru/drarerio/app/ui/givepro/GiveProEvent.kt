package ru.drarerio.app.ui.givepro

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface GiveProEvent : UiEffect {
    data class GiveProErrorEvent(
        val error: GenericError,
    ) : GiveProEvent

    data object ChangeUserEvent : GiveProEvent

    data class DisplayConfirmationDialogEvent(
        val period: GiveProState.Data.Period,
    ) : GiveProEvent
}
