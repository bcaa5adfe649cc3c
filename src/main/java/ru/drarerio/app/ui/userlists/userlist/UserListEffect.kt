/*
 * One-shot UI effects for the user list screen, sent as UiEffect values: closing the screen,
 * errors, opening or closing the edit and delete dialogs with the list data they need, sharing,
 * and prompts for a pro purchase, a sent report and authorization.
 */
package ru.drarerio.app.ui.userlists.userlist

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed class UserListEffect : UiEffect {
    data object Close : UserListEffect()

    data class Error(val error: GenericError) : UserListEffect()
    /**
     * Carries the same GenericError as Error but is a separate type, so a consumer can tell the
     * two apart.
     */
    data class SilentUpdateError(val error: GenericError) : UserListEffect()
    data class OpenEditListDialog(
        val listId: Int,
        val title: String,
        val description: String?,
        val isPrivate: Boolean
    ) : UserListEffect()

    data class OpenDeleteListDialog(
        val listId: Int,
        val title: String
    ) : UserListEffect()

    data object CloseEditListDialog : UserListEffect()
    data object CloseDeleteListDialog : UserListEffect()
    data class Share(val listId: Int) : UserListEffect()

    data object DisplayBuyProDialog : UserListEffect()

    data object DisplayReportWasSentDialog : UserListEffect()

    data object ListDeleting : UserListEffect()

    data object ListEditing : UserListEffect()

    data object OpenAuthorization : UserListEffect()
}
