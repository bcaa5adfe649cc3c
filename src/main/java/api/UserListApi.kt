/*
 * Declares suspending operations on user lists: searching and counting, reading one list once or
 * as a Flow, creating, editing, reporting, reordering and deleting lists, and adding or removing
 * items. Items are named by ApiUserListContentId, while updateListItems takes separate show,
 * episode and movie id lists. Each method returns Result; observeUserList wraps a Flow of nullable
 * lists inside it.
 */
package api

import app.model.ReportReason
import app.result.Result
import kotlinx.coroutines.flow.Flow
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListSearch
import ru.drarerio.app.data.network.models.shows.ApiFilter
import ru.drarerio.app.data.network.models.userlist.ApiUserList
import ru.drarerio.app.data.network.models.userlist.ApiUserListForItem
import ru.drarerio.app.data.network.models.userlist.ApiUserListParams
import ru.drarerio.app.data.network.models.userlist.ApiUserListSummary

interface UserListApi {
  suspend fun checkListExists(listId: Int): Result<Boolean>
  suspend fun getListFilters(search: ApiUserListSearch, fromCache: Boolean): Result<List<ApiFilter>>
  suspend fun reportList(listId: Int, reasons: List<ReportReason>): Result<Boolean>
  suspend fun getUserListSummaries(search: ApiUserListSearch, page: Int, pageSize: Int): Result<List<ApiUserListSummary>>
  suspend fun getUserListsByLogin(login: String?, fromCache: Boolean): Result<List<ApiUserListSummary>>
  suspend fun updateListInfo(listId: Int, title: String, isPrivate: Boolean, description: String): Result<Boolean>
  suspend fun countUserLists(search: ApiUserListSearch): Result<Int>
  /**
   * isMyList is nullable, so callers may leave it unset; the Result may hold null instead of a
   * list.
   */
  suspend fun getUserList(listId: Int, isMyList: Boolean?, fromCache: Boolean): Result<ApiUserList?>
  suspend fun getListsForItem(contentId: ApiUserListContentId): Result<List<ApiUserListForItem>>
  /**
   * The Result wraps the Flow itself, so whether observing could start is reported apart from the
   * values emitted later.
   */
  suspend fun observeUserList(listId: Int, isMyList: Boolean?): Result<Flow<ApiUserList?>>
  suspend fun isItemInList(listId: Int, contentId: ApiUserListContentId): Result<Boolean>
  suspend fun createUserList(params: ApiUserListParams): Result<ApiUserList>
  suspend fun createListWithItem(title: String, contentId: ApiUserListContentId): Result<ApiUserListForItem>
  suspend fun addItemToList(listId: Int, contentId: ApiUserListContentId): Result<Boolean>
  /**
   * Takes no list id, unlike removeItem, so it addresses the item by its content id alone.
   */
  suspend fun removeItemFromLists(contentId: ApiUserListContentId): Result<Boolean>
  suspend fun removeItem(listId: Int, contentId: ApiUserListContentId): Result<Boolean>
  suspend fun updateListItems(listId: Int, showIds: List<Int>, episodeIds: List<Int>, movieIds: List<Int>): Result<Boolean>
  suspend fun deleteUserLists(listIds: List<Int>): Result<Boolean>
  /** Saves the order of the user's own lists, first to last. */
  suspend fun saveListsOrder(listIds: List<Int>): Result<Boolean>
}
