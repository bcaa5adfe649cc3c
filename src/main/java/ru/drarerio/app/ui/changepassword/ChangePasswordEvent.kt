/*
 * One-off effects for the change-password screen: a failed change with its error, or flags naming
 * which of the three inputs are empty.
 */
package ru.drarerio.app.ui.changepassword

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface ChangePasswordEvent : UiEffect {
    data class ChangePasswordError(val error: GenericError) : ChangePasswordEvent
    data class EmptyField(
        var isOldPasswordEmpty: Boolean,
        var isOldNewPasswordEmpty: Boolean,
        var isOldNewPasswordRepeatEmpty: Boolean,
    ) : ChangePasswordEvent
}
