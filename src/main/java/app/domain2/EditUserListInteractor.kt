/*
 * Turns either a list edit or an order save into one outcome. doWork picks the repository call by
 * the params subtype, then maps the Result it returns to Success or to Failure carrying the
 * GenericError. Both branches share the same mapping, so callers get one result type for either
 * change.
 */
package app.domain2

import app.result.Failure
import app.result.Success
import app.repository.UserListRepository
import app.result.Result
import app.ui.model.UserListOrder
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

class EditUserListInteractor(
    private val userListRepository: UserListRepository,
) : Interactor<EditUserListInteractor.EditUserListParams, EditUserListInteractor.EditUserListResult>() {

    override val dispatcher = Dispatchers.IO

    override suspend fun doWork(params: EditUserListParams): EditUserListResult {
        // The inner when yields the Result of whichever repository call ran, and the outer when
        // then folds it, so nothing from a successful Result is passed on.
        return when (
            val result = when (params) {
                is EditUserListParams.Edit -> {
                    userListRepository.editUserList(
                        params.listId,
                        params.title,
                        params.isPrivate,
                        params.description
                    )
                }
                is EditUserListParams.SaveOrder -> {
                    userListRepository.saveOrder(
                        listId = params.listId,
                        order = params.order
                    )
                }
            }
        ) {
            is Success -> EditUserListResult.Success
            is Failure -> {
                EditUserListResult.Failure(
                    result.error
                )
            }
        }
    }

    /**
     * Because this class is sealed, the inner when needs no else branch, and a new subtype must
     * get its own repository call there.
     */
    sealed class EditUserListParams {
        data class Edit(val listId: Int, val title: String, val isPrivate: Boolean, val description: String?) : EditUserListParams()
        data class SaveOrder(val listId: Int, val order: UserListOrder) : EditUserListParams()
    }

    sealed class EditUserListResult {
        data object Success : EditUserListResult()
        data class Failure(val error: GenericError) : EditUserListResult()
    }
}
