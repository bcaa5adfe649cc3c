/*
 * Loads the user lists for a login and reports whether they belong to the current user. A null,
 * blank or stored login counts as the current user's own lists; the repository then gets a null
 * login. Any other login is passed on as given. The fromCache flag is passed through unchanged,
 * and the repository's Result is mapped to a Success that carries the ownership flag or to a
 * Failure that carries the error.
 */
package app.domain2

import app.result.Failure
import app.result.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import app.domain.models.UserList
import app.network.SettingsStore
import app.repository.UserListRepository
import app.result.Result
import ru.drarerio.app.data.network.models.error.GenericError

class GetUserListsInteractor(
  private val userListRepository: UserListRepository,
  private val preferences: SettingsStore,
) : Interactor<GetUserListsInteractor.InputData, GetUserListsInteractor.GetUserListsOutput>() {

  override val dispatcher: CoroutineDispatcher = Dispatchers.IO

  data class InputData(val login: String?, val fromCache: Boolean)

  sealed class GetUserListsOutput {

    data class Success(
      val userLists: List<UserList>,
      val isMyProfile: Boolean,
    ) : GetUserListsOutput()

    data class Failure(
      val error: GenericError,
    ) : GetUserListsOutput()
  }

  override suspend fun doWork(params: InputData): GetUserListsOutput {
    val targetIndex = params.login
    // No login, or the stored one, means the current user's own lists
    val isMyLists = targetIndex.isNullOrBlank() || (targetIndex == preferences.login)
    // For example, with stored login "abc", a login of "abc" or " " gives isMyLists = true and a
    // null login, while "xyz" is sent to the repository unchanged.
    val login = if (isMyLists) {
      null
    } else {
      params.login
    }
    val userListsResult = userListRepository.getUserLists(
      login = login,
      fromCache = params.fromCache,
    )
    return when (userListsResult) {
      is Success -> {
        // isMyProfile reuses the same decision that chose the null login, so the flag and the
        // fetched lists always agree.
        GetUserListsOutput.Success(
          isMyProfile = isMyLists,
          userLists = userListsResult.data,
        )
      }
      is Failure -> {
        GetUserListsOutput.Failure(error = userListsResult.error)
      }
    }
  }
}
