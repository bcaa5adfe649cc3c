/*
 * A one-off UI effect type whose only case carries a GenericError to show.
 */
package ru.drarerio.app.ui.deleteaccount

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface DeleteAccountEvent : UiEffect {
    data class ShowError(val error: GenericError) : DeleteAccountEvent
}
