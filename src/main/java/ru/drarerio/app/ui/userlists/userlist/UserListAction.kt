/*
 * Lists every input to the user-list screen's reducer, grouped by operation: loading, deleting,
 * editing, list order, reporting and emotions. Most operations follow one pattern. A user intent
 * comes first (Want…, Confirm, SaveOrder, OnSend…, OnEmotionButtonClick), then a Failed or
 * Succeeded result carrying a GenericError or the confirmed values. Deleting and editing also have
 * a Cancel step between Want and Confirm.
 */
package ru.drarerio.app.ui.userlists.userlist

import app.domain.models.UserList
import app.model.ReportReason
import app.mvi.Intent2
import app.ui.model.ListPreview
import app.ui.model.UserListOrder
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Actions UserListReducer reduces for the screen of one user list.
 */
sealed interface UserListAction : Intent2 {
    data object Close : UserListAction
    data class Load(val listPreview: ListPreview?) : UserListAction
    data object SilentUpdate : UserListAction
    /**
     * bySilentUpdate tells a failure of a SilentUpdate apart from a failure of a Load.
     */
    data class LoadFailed(val error: GenericError, val bySilentUpdate: Boolean) : UserListAction
    data class LoadSucceeded(val userList: UserList, val isMyList: Boolean) : UserListAction
    data object LoadNotFoundOrDeleted : UserListAction
    data object DisplayBuyProDialog : UserListAction
    data class TabSelected(val position: Int) : UserListAction

    /**
     * Carries the list id and the user's pro flag; the Cancel, Confirm and result actions that
     * follow carry only the id or nothing.
     */
    data class WantToDeleteList(val listId: Int, val isPro: Boolean) : UserListAction
    data class WantToShareList(val listId: Int) : UserListAction
    data object DeleteListCancel : UserListAction
    data class DeleteListConfirm(val listId: Int) : UserListAction
    data class DeleteListFailed(val listId: Int, val error: GenericError) : UserListAction
    data class DeleteListSucceeded(val listId: Int) : UserListAction

    data class WantToEditList(val listId: Int, val isPro: Boolean) : UserListAction
    data object EditListCancel : UserListAction
    /**
     * Confirm and Succeeded carry the same edited fields, so the success result can hold the
     * values that were confirmed.
     */
    data class EditListConfirm(val listId: Int, val title: String, val description: String?, val isPrivate: Boolean) : UserListAction
    data class EditListFailed(val listId: Int, val error: GenericError) : UserListAction
    data class EditListSucceeded(val listId: Int, val title: String, val description: String?, val isPrivate: Boolean) : UserListAction

    data class SaveOrder(val order: UserListOrder) : UserListAction
    /**
     * The failure keeps the order that was not saved, and RetrySaveOrder carries no order of its
     * own.
     */
    data class SaveOrderFailure(val unsavedOrder: UserListOrder, val error: GenericError) : UserListAction
    data class SaveOrderSuccess(val savedOrder: UserListOrder) : UserListAction
    data object RetrySaveOrder : UserListAction

    data class OnSendReportReasons(val reasons: List<ReportReason>) : UserListAction
    data object SendReportSuccess : UserListAction
    data class SendReportFailure(val error: GenericError) : UserListAction

    /**
     * Carries the item, whether it is being selected, and whether the user is signed in.
     */
    data class OnEmotionButtonClick(val itemId: Int, val isSelect: Boolean, val isAuthorized: Boolean) : UserListAction
    data class OnSetEmotionsFailure(val error: GenericError) : UserListAction
    data class OnSetEmotionsSuccess(val selectedIds: List<Int>) : UserListAction
}
