/*
 * One-off UI effects for account verification: close the screen, or show a GenericError to the
 * user.
 */
package ru.drarerio.app.ui.showhost.episode.comments.verification

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface AccountVerificationEvent : UiEffect {
    data object Close : AccountVerificationEvent
    data class ShowError(val error: GenericError) : AccountVerificationEvent
}
