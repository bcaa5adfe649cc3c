/*
 * Inputs to AccountVerificationReducer: the user's resend request, and the resend's success or its
 * GenericError coming back afterwards.
 */
package ru.drarerio.app.ui.showhost.episode.comments.verification

import app.mvi.Intent2
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface AccountVerificationIntent : Intent2 {
    data object ResendEmail : AccountVerificationIntent
    data object ResendSucceeded : AccountVerificationIntent
    data class Error(val error: GenericError) : AccountVerificationIntent
}
