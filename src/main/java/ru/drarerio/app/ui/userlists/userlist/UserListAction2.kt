/*
 * Defines the closed set of side-effect actions for a user list screen, each an Action carrying
 * only the data its step needs: loading and its failures, deleting, editing, reordering,
 * reporting, sharing, setting emotions and closing. Dialog steps come as separate members, such as
 * OpenDeleteListDialog, DeleteList and CloseDeleteListDialog.
 */
package ru.drarerio.app.ui.userlists.userlist

import app.mvi.Action
import app.model.ReportReason
import app.ui.model.UserListOrder
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Being sealed, a when over these subclasses can be exhaustive, so adding a member forces each
 * such when to handle it.
 */
sealed class UserListSideEffect : Action {

    data class Load(val bySilentUpdate: Boolean) : UserListSideEffect()
    data class Failed(val error: GenericError) : UserListSideEffect()
    /**
     * A separate type from Failed, so a when can treat the two failures differently.
     */
    data class SilentUpdateFailed(val error: GenericError) : UserListSideEffect()

    data class DeleteList(val listId: Int) : UserListSideEffect()

    data object ListDeleting : UserListSideEffect()

    data class OpenDeleteListDialog(val listId: Int, val title: String) : UserListSideEffect()

    data object CancelDeleteList : UserListSideEffect()

    /**
     * Carries the same fields as OpenEditListDialog; description is nullable, so a list may have
     * none.
     */
    data class EditList(val listId: Int, val title: String, val description: String?, val isPrivate: Boolean) : UserListSideEffect()

    data class OpenEditListDialog(
        val listId: Int,
        val title: String,
        val description: String?,
        val isPrivate: Boolean,
    ) : UserListSideEffect()

    data object CancelEditList : UserListSideEffect()

    data object DisplayReportWasSentDialog : UserListSideEffect()

    data object CloseEditListDialog : UserListSideEffect()

    data object CloseDeleteListDialog : UserListSideEffect()

    data class SaveOrder(val order: UserListOrder) : UserListSideEffect()

    data class SendReport(val reasons: List<ReportReason>) : UserListSideEffect()

    data object DisplayBuyPro : UserListSideEffect()

    data class ShareList(val listId: Int) : UserListSideEffect()

    data class SetEmotions(val emotionIds: List<Int>) : UserListSideEffect()

    data object ListEditing : UserListSideEffect()

    data object Close : UserListSideEffect()
}
