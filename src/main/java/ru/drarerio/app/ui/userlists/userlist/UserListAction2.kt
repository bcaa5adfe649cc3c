package ru.drarerio.app.ui.userlists.userlist

import app.mvi.Action
import app.model.ReportReason
import app.ui.model.UserListOrder
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Sealed, so a `when` over these actions can be exhaustive without an else branch, and adding a
 * subtype forces each such `when` to handle it.
 */
internal sealed class UserListAction2 : Action {

    /**
     * Data classes compare by value, so two Load actions with the same flag are equal.
     */
    data class Load(val bySilentUpdate: Boolean) : UserListAction2()
    data class Failed(val error: GenericError) : UserListAction2()
    data class SilentUpdateFailed(val error: GenericError) : UserListAction2()

    data class DeleteList(val listId: Int) : UserListAction2()

    /**
     * Actions without a payload are data objects: one instance each, with a readable toString.
     */
    data object ListDeleting : UserListAction2()

    data class OpenDeleteListDialog(val listId: Int, val title: String) : UserListAction2()

    data object CancelDeleteList : UserListAction2()

    data class EditList(val listId: Int, val title: String, val description: String?, val isPrivate: Boolean) : UserListAction2()

    data class OpenEditListDialog(
        val listId: Int,
        val title: String,
        val description: String?,
        val isPrivate: Boolean,
    ) : UserListAction2()

    data object CancelEditList : UserListAction2()

    data object DisplayReportWasSentDialog : UserListAction2()

    data object CloseEditListDialog : UserListAction2()

    data object CloseDeleteListDialog : UserListAction2()

    data class SaveOrder(val order: UserListOrder) : UserListAction2()

    data class SendReport(val reasons: List<ReportReason>) : UserListAction2()

    data object DisplayBuyPro : UserListAction2()

    data class ShareList(val listId: Int) : UserListAction2()

    data class SetEmotions(val emotionIds: List<Int>) : UserListAction2()

    data object ListEditing : UserListAction2()

    data object Close : UserListAction2()
}
