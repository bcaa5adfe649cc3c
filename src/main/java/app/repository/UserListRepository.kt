/*
 * Declares suspend operations on user lists: reading, searching, creating, editing and deleting
 * them, changing their entries and order, and reporting one. Every method wraps its outcome in
 * Result, so callers check for failure before using the value. Lists are addressed by an Int id
 * and their entries by UserListContentId, while count, getFilters and search all take the same
 * ApiUserListSearch type.
 */
package app.repository

import app.domain.models.UserList
import app.filters2.Filter
import app.model.ReportReason
import app.result.Result
import app.ui.model.UserListContentId
import app.ui.model.UserListOrder
import kotlinx.coroutines.flow.Flow
import ru.drarerio.app.data.network.models.lists.ApiUserListSearch

/**
 * User lists as domain models; UserListRepositoryImpl implements it over UserListApi.
 */
interface UserListRepository {

    suspend fun editUserList(listId: Int, title: String, isPrivate: Boolean, description: String?): Result<Boolean>

    /**
     * A null login means the current user's own lists.
     */
    suspend fun getUserLists(login: String?, fromCache: Boolean): Result<List<UserList>>

    suspend fun deleteUserList(listId: Int): Result<Boolean>

    suspend fun getUserListsByContentId(contentId: UserListContentId): Result<List<UserList>>

    suspend fun count(search: ApiUserListSearch): Result<Int>

    suspend fun getFilters(search: ApiUserListSearch, fromCache: Boolean): Result<List<Filter>>

    suspend fun search(search: ApiUserListSearch, page: Int, pageSize: Int): Result<List<UserList>>

    /**
     * Here isMyList is required, while getUserList also accepts null for it.
     */
    suspend fun refreshUserList(listId: Int, isMyList: Boolean): Result<Unit>

    /**
     * Values arrive through the flow; a null value means the list is absent.
     */
    suspend fun getUserList(listId: Int, isMyList: Boolean?): Result<Flow<UserList?>>

    /**
     * The content is optional, and the UserList inside the Result is nullable, so callers must
     * handle a null list even when the call succeeds.
     */
    suspend fun createUserList(
        title: String,
        isPrivate: Boolean,
        description: String?,
        content: UserListContentId?,
    ): Result<UserList?>

    suspend fun removeFromList(listId: Int, contentId: UserListContentId): Result<Boolean>

    suspend fun addItem(listId: Int, contentId: UserListContentId): Result<Boolean>

    suspend fun saveOrder(listId: Int, order: UserListOrder): Result<Boolean>

    suspend fun sendReport(listId: Int, reasons: List<ReportReason>): Result<Boolean>
}
