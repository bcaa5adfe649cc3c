/*
 * Defines the closed set of intents for a user-lists screen. It holds requests such as Load,
 * SaveOrder and the WantTo actions, and outcomes that report back as Succeeded, Success or Failed
 * variants. Navigation steps such as OpenList and Close are also here. Because the class is
 * sealed, a when over ListAction can cover every case without an else branch.
 */
package listaction

import app.mvi.Intent2
import app.ui.model.ListItem
import app.ui.model.UserListState
import ru.drarerio.app.data.network.models.error.GenericError

sealed class ListAction : Intent2 {

    data object Close : ListAction()

    data class CreateListSucceeded(
        val listId: Int,
        val title: String,
        val description: String,
        val isPrivate: Boolean,
    ) : ListAction()

    data class DeleteListConfirm(
        val listId: Int,
    ) : ListAction()

    data class DeleteListFailed(
        val listId: Int,
        val error: GenericError,
    ) : ListAction()

    data class DeleteListSucceeded(
        val listId: Int,
    ) : ListAction()

    data object DisplayBuyProDialog : ListAction()

    /**
     * The constructor is protected and error starts as null with a private setter, so nothing
     * outside this class can create an Error or set its error.
     */
    class Error protected constructor() : ListAction() {

        var error: GenericError? = null
            private set

        /**
         * Equality looks only at error, so two Error instances are equal whenever their errors are
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false
            return error == other.error
        }

        override fun hashCode(): Int = error!!.hashCode()

        override fun toString(): String = "Error(error=$error)"
    }

    data class Load(
        val login: String?,
        val fromCache: Boolean,
    ) : ListAction()

    data class LoadFailed(
        val error: GenericError,
    ) : ListAction()

    data class LoadSuccess(
        val items: List<UserListState.UserList>,
        val isMyProfile: Boolean,
    ) : ListAction()

    data class OpenList(
        val login: String?,
        val listId: Int,
        val title: String?,
        val description: String?,
    ) : ListAction()

    data class OpenListActions(
        val listId: Int,
        val isPro: Boolean,
    ) : ListAction()

    /**
     * The request carries the full ListItem list in its new order, while the two outcomes below
     * carry only Int lists.
     */
    data class SaveOrder(
        val listWithNewOrder: List<ListItem>,
    ) : ListAction()

    /**
     * unsavedOrder keeps the Int order that failed to save, so the handler still has it alongside
     * the error.
     */
    data class SaveOrderFailure(
        val unsavedOrder: List<Int>,
        val error: GenericError,
    ) : ListAction()

    data class SaveOrderSuccess(
        val savedOrder: List<Int>,
    ) : ListAction()

    data class SilentUpdate(
        val login: String?,
    ) : ListAction()

    /**
     * Unlike CreateListSucceeded, description may be null here.
     */
    data class UpdateListSucceeded(
        val listId: Int,
        val title: String,
        val description: String?,
        val isPrivate: Boolean,
    ) : ListAction()

    data class WantToCreateList(
        val isPro: Boolean,
    ) : ListAction()

    data class WantToDeleteList(
        val listId: Int,
        val isPro: Boolean,
    ) : ListAction()

    data class WantToUpdateList(
        val listId: Int,
        val isPro: Boolean,
    ) : ListAction()
}
