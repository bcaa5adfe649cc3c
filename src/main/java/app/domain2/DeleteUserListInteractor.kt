/*
 * Deletes a user list by id on the IO dispatcher and turns the repository outcome into Success or
 * Failure with the repository's error.
 */
package app.domain2

import app.repository.UserListRepository
import app.result.Failure
import app.result.Success
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

class DeleteUserListInteractor(
    private val userListRepository: UserListRepository,
) : Interactor<DeleteUserListInteractor.InputData, DeleteUserListInteractor.Result>() {

    override val dispatcher = Dispatchers.IO

    /**
     * Success carries no data, so only whether the deletion succeeded is reported.
     */
    override suspend fun doWork(params: InputData): Result =
        when (val result = userListRepository.deleteUserList(params.listId)) {
            is Success -> Result.Success
            is Failure -> Result.Failure(result.error)
        }

    data class InputData(
        val listId: Int
    )

    sealed class Result {
        data class Failure(val error: GenericError) : Result()
        data object Success : Result()
    }
}
