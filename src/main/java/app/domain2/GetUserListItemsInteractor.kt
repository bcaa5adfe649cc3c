/*
 * Serves two kinds of user-list requests through one doWork. A RefreshList request asks the
 * repository to refresh the list and reports only success or the error. A ListItems request
 * fetches the list and wraps the repository's Flow, together with the requested id and content
 * type, into an Items output. In both cases a repository failure is mapped to the same Failure
 * output carrying the GenericError.
 */
package app.domain2

import app.result.Failure
import app.result.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import app.domain.models.UserList
import app.repository.UserListRepository
import app.result.Result
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

class GetUserListItemsInteractor(
  private val userListRepository: UserListRepository,
) : Interactor<GetUserListItemsInteractor.ListItemsParamsBase, GetUserListItemsInteractor.ListItemsOutput>() {

  override val dispatcher: CoroutineDispatcher = Dispatchers.IO

  /**
   * Sealed, so the when in doWork covers both request kinds without an else branch.
   */
  sealed class ListItemsParamsBase(
    private val listId: Int,
    private val isMyList: Boolean,
  ) {
    /**
     * contentType is never sent to the repository; it is only copied into the Items output so the
     * caller knows how to show the list.
     */
    data class ListItems(
      val listId: Int,
      val isMyList: Boolean,
      val contentType: UserListContentType,
    ) :
      ListItemsParamsBase(
        listId = listId,
        isMyList = isMyList,
      )

    /**
     * Needs no content type because a refresh returns no items, only ListUpdated or Failure.
     */
    data class RefreshList(
      val listId: Int, val isMyList: Boolean,
    ) :
      ListItemsParamsBase(
        listId = listId,
        isMyList = isMyList,
      )
  }

  sealed class ListItemsOutput {
    data class Items(
      val listId: Int,
      val contentType: UserListContentType,
      val userList: Flow<UserList?>,
    ) :
      ListItemsOutput()

    /**
     * An object with no fields: a finished refresh is signalled by its type alone.
     */
    data object ListUpdated : ListItemsOutput()

    data class Failure(
      val error: GenericError,
    ) : ListItemsOutput()
  }

  override suspend fun doWork(params: ListItemsParamsBase): ListItemsOutput {
    // Each outer branch makes exactly one repository call, and each inner when has only Success
    // and Failure branches, so every path returns one of the three outputs.
    return when (params) {
      is ListItemsParamsBase.RefreshList -> when (
        val refreshed = userListRepository.refreshUserList(
          listId = params.listId,
          isMyList = params.isMyList,
        )
      ) {
        is Success -> {
          // Whatever data the refresh returned is discarded; callers get only the fact that it
          // succeeded.
          ListItemsOutput.ListUpdated
        }
        is Failure -> {
          ListItemsOutput.Failure(error = refreshed.error)
        }
      }

      is ListItemsParamsBase.ListItems -> when (
        val itemsResult = userListRepository.getUserList(
          listId = params.listId,
          isMyList = params.isMyList,
        )
      ) {
        is Success -> {
          // For example, ListItems(listId = 5, isMyList = true, contentType = c) calls
          // getUserList(5, true) and returns Items(5, c, flow), where the flow may emit null.
          ListItemsOutput.Items(
            listId = params.listId,
            contentType = params.contentType,
            userList = itemsResult.data,
          )
        }
        is Failure -> {
          ListItemsOutput.Failure(error = itemsResult.error)
        }
      }
    }
  }
}
