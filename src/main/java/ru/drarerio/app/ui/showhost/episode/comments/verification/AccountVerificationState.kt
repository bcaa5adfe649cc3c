/*
 * UI state for account verification: either the email to verify with a loading flag, or a wrapped
 * generic error.
 */
package ru.drarerio.app.ui.showhost.episode.comments.verification

import app.mvi.UiState
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface AccountVerificationState : UiState {
    data class Data(val email: String, val isLoading: Boolean) : AccountVerificationState
    data class Error(val error: GenericError) : AccountVerificationState
}
