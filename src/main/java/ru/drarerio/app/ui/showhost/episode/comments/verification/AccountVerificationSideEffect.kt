/*
 * Work that AccountVerificationReducer asks for: ResendEmail emits ResendVerificationEmail,
 * ResendSucceeded emits Close, and an Error intent emits ShowError with its error.
 */
package ru.drarerio.app.ui.showhost.episode.comments.verification

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface AccountVerificationSideEffect : Action {
    data object ResendVerificationEmail : AccountVerificationSideEffect
    data object Close : AccountVerificationSideEffect
    data class ShowError(val error: GenericError) : AccountVerificationSideEffect
}
