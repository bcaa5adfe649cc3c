/*
 * Effects that GiveProViewModel.handleSideEffect handles: GivePro starts the gift request with its
 * fields, and the other three are forwarded as one-shot UI events.
 */
package ru.drarerio.app.ui.givepro

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface GiveProSideEffect : Action {

    /**
     * The message stays nullable, and sendGift receives it exactly as it is.
     */
    data class GivePro(
        val login: String,
        val period: GiveProState.Data.Period,
        val isAnonymousGift: Boolean,
        val message: String?,
    ) : GiveProSideEffect

    data class GiveProError(val error: GenericError) : GiveProSideEffect

    data class DisplayConfirmationDialog(
        val selectedPeriod: GiveProState.Data.Period,
    ) : GiveProSideEffect

    data object ChangeUser : GiveProSideEffect
}
