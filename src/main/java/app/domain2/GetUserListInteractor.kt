/*
 * Loads a user list and reports whether it belongs to the logged-in user. doWork first checks the
 * given login against the settings store and passes that flag to the repository. It then sorts the
 * Result into Success, NotFoundOrDeleted or a generic Failure.
 */
package app.domain2

import app.result.Failure
import app.result.Success
import app.domain.models.UserList
import app.network.SettingsStore
import app.repository.UserListRepository
import app.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError

class GetUserListInteractor(
    private val userListRepository: UserListRepository,
    private val preferences: SettingsStore,
) : Interactor<GetUserListInteractor.InputData, GetUserListInteractor.GetUserListResult>() {

    override val dispatcher = Dispatchers.IO

    override suspend fun doWork(params: InputData): GetUserListResult {
        val isMyList = preferences.isLoginValid(params.login)
        return when (val result = userListRepository.getUserList(params.listId, isMyList)) {
            is Success -> {
                GetUserListResult.Success(
                    result.data,
                    isMyList
                )
            }
            is Failure -> {
                // Only LIST_NOT_FOUND becomes NotFoundOrDeleted. Any other error stays a Failure
                // that carries the same error.
                if (result.error == DrareRioError.LIST_NOT_FOUND) {
                    GetUserListResult.NotFoundOrDeleted
                } else {
                    GetUserListResult.Failure(result.error)
                }
            }
        }
    }

    data class InputData(val login: String?, val listId: Int)
    sealed class GetUserListResult {
        /**
         * userList is a Flow whose values may be null, so collectors must handle a missing list
         * even after Success.
         */
        data class Success(val userList: Flow<UserList?>, val isMyList: Boolean) : GetUserListResult()
        data class Failure(val error: GenericError) : GetUserListResult()
        data object NotFoundOrDeleted : GetUserListResult()
    }
}
