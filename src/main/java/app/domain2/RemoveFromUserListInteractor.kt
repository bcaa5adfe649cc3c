/*
 * Removes one item from a user list on the IO dispatcher. The repository's Success or Failure
 * result is mapped into this interactor's own Output, and on success the input is echoed back so
 * callers know which entry was removed.
 */
package app.domain2

import app.repository.UserListRepository
import app.result.Failure
import app.result.Success
import app.ui.model.UserListContentId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

class RemoveFromUserListInteractor(
    private val userListRepository: UserListRepository
) : Interactor<RemoveFromUserListInteractor.InputData, RemoveFromUserListInteractor.Output>() {
    data class InputData(
        val listId: Int,
        val itemId: Int,
        val contentType: UserListContentType
    )

    sealed class Output {
        data class Success(
            val listId: Int,
            val itemId: Int,
            val contentType: UserListContentType,
        ) : Output()

        data class Failure(val error: GenericError) : Output()
    }

    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    override suspend fun doWork(params: InputData): Output {
        // The repository identifies the item by its id and content type together, wrapped in one
        // UserListContentId.
        val result = userListRepository.removeFromList(params.listId, UserListContentId(params.itemId, params.contentType))
        // Success returns the original list id, item id and content type, and Failure passes the
        // repository's GenericError on unchanged.
        return when (result) {
            is Success -> Output.Success(params.listId, params.itemId, params.contentType)
            is Failure -> Output.Failure(result.error)
        }
    }
}
