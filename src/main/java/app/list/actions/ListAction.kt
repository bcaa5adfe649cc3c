/*
 * Defines the one-off effects a list screen can emit, such as errors, list dialogs and opening or
 * closing lists; sealing them lets a `when` over ListAction cover every case.
 */
package app.list.actions

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed class ListAction : UiEffect {
    data class Error(val error: GenericError, val hideProgress: Boolean): ListAction()
    data class OpenListActions(val listId: Int, val isPro: Boolean): ListAction()
    data object OpenCreateListDialog : ListAction()
    data class OpenUpdateListDialog(val listId: Int, val title: String, val description: String?, val isPrivate: Boolean): ListAction()
    data class OpenDeleteListDialog(val listId: Int, val title: String): ListAction()
    data object Close: ListAction()
    /**
     * Only listId is required, so a list can be opened without a known login, title or
     * description.
     */
    data class OpenList(val login: String?, val listId: Int, val title: String?, val description: String?): ListAction()
    data object DisplayBuyProDialog: ListAction()
}
