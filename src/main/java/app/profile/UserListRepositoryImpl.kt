/*
 * Implements the user-list repository on top of a list API. Each method forwards its arguments to
 * one API call and, on success, converts the API models into domain lists or filters through the
 * injected mappers. Any Failure is handed back through cast or retype rather than thrown. Content
 * ids go through toApiModel before every item-level call. getUserList wraps the API's observable
 * list in UserListFlow, which maps each value only as a collector receives it, reusing this
 * repository's list mapper.
 */
package app.profile

import api.UserListApi
import app.domain.models.UserList
import app.filters2.Filter
import app.filters2.limitMovieYears
import app.mapper.ApiFilterMapper
import app.mapper.userlist.ApiUserListForItemMapper
import app.mapper.userlist.ApiUserListSummaryToDomainUserList
import app.mapper.userlist.ApiUserListToDomainUserList
import app.model.ReportReason
import app.network.SettingsStore
import app.repository.UserListRepository
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.UserListContentId
import app.ui.model.UserListOrder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.drarerio.app.data.network.models.lists.ApiUserListSearch
import ru.drarerio.app.data.network.models.userlist.ApiUserList
import ru.drarerio.app.data.network.models.userlist.ApiUserListParams

class UserListRepositoryImpl(
    private val apiUserListRepository: UserListApi,
    private val apiUserListToDomainUserList: ApiUserListToDomainUserList,
    private val apiUserListSummaryToDomainUserList: ApiUserListSummaryToDomainUserList,
    private val apiUserListForItemToUiUserListForItem: ApiUserListForItemMapper,
    private val preferencesRepository: SettingsStore,
    private val apiFilterToFilter: ApiFilterMapper,
) : UserListRepository {

    override suspend fun editUserList(
        listId: Int,
        title: String,
        isPrivate: Boolean,
        description: String?,
    ) = apiUserListRepository.updateListInfo(listId, title, isPrivate, description.orEmpty())


    override suspend fun getUserLists(
        login: String?,
        fromCache: Boolean
    ): Result<List<UserList>> = when (val result = apiUserListRepository.getUserListsByLogin(login, fromCache)) {
        is Success -> Success(apiUserListSummaryToDomainUserList.mapList(result.data))
        is Failure -> result.cast()
    }

    override suspend fun deleteUserList(listId: Int): Result<Boolean> =
        apiUserListRepository.deleteUserLists(listOf(listId))

    override suspend fun getUserListsByContentId(contentId: UserListContentId): Result<List<UserList>> {
        val item = contentId.toApiModel()
        return when (val result = apiUserListRepository.getListsForItem(item)) {
            is Success -> Success(apiUserListForItemToUiUserListForItem.mapList(result.data).filterNotNull())
            is Failure -> result.cast()
        }
    }

    override suspend fun count(
        search: ApiUserListSearch,
    ): Result<Int> {
        return apiUserListRepository.countUserLists(search)
    }

    override suspend fun getFilters(
        search: ApiUserListSearch,
        fromCache: Boolean
    ): Result<List<Filter>> = when (val result = apiUserListRepository.getListFilters(search, fromCache)) {
        is Success -> {
            // The second mapAll argument is null. Unmappable filters are removed before
            // limitMovieYears runs, so it only sees non-null filters.
            val filters = apiFilterToFilter.mapAll(result.data, null)
                .filterNotNull()
                .limitMovieYears()
            Success(filters)
        }
        is Failure -> result.cast()
    }

    override suspend fun search(
        search: ApiUserListSearch,
        page: Int,
        pageSize: Int,
    ): Result<List<UserList>> = when (val result = apiUserListRepository.getUserListSummaries(search, page, pageSize)) {
        is Success -> Success(apiUserListSummaryToDomainUserList.mapList(result.data))
        is Failure -> result.cast()
    }

    override suspend fun refreshUserList(listId: Int, isMyList: Boolean): Result<Unit> {
        // fromCache = false forces a fresh fetch. The mapped list is discarded, and only success
        // or the failure is reported.
        return when (val result = getListById(listId, isMyList, fromCache = false)) {
            is Success -> Success(Unit)
            is Failure -> result.cast()
        }
    }

    override suspend fun getUserList(
        listId: Int,
        isMyList: Boolean?,
    ): Result<Flow<UserList?>> {
        return when (val result = apiUserListRepository.observeUserList(listId, isMyList)) {
            is Success -> Success(UserListFlow(result.data, this))
            is Failure -> result.cast()
        }
    }

    suspend fun getListById(
        listId: Int,
        isMyList: Boolean?,
        fromCache: Boolean
    ): Result<UserList?> {
        // When the API succeeds with null data, the result is Success(null), not a Failure.
        // Callers must handle a missing list separately from an error.
        return when (val result = apiUserListRepository.getUserList(listId, isMyList, fromCache)) {
            is Success -> Success(result.data?.let { apiUserListToDomainUserList.map(it) })
            is Failure -> result.cast()
        }
    }

    /** Maps each emitted [ApiUserList] to a domain [UserList]; null values are passed through as null. */
    class UserListFlow(
        private val flow: Flow<ApiUserList?>,
        private val repository: UserListRepositoryImpl,
    ) : Flow<UserList?> {

        /**
         * Each collect starts a new collection of the upstream flow through a fresh mapping
         * collector, so nothing is mapped until someone collects.
         */
        override suspend fun collect(collector: FlowCollector<UserList?>) {
            flow.collect(UserListMapCollector(collector, repository))
        }

        /**
         * As a nested class, it can reach the outer class's private apiUserListToDomainUserList
         * through the repository reference.
         */
        class UserListMapCollector(
            private val mapTo: FlowCollector<UserList?>,
            private val repository: UserListRepositoryImpl,
        ) : FlowCollector<ApiUserList?> {
            override suspend fun emit(value: ApiUserList?) {
                mapTo.emit(value?.let { repository.apiUserListToDomainUserList.map(it) })
            }
        }
    }

    override suspend fun createUserList(
        title: String,
        isPrivate: Boolean,
        description: String?,
        content: UserListContentId?
    ): Result<UserList?> {
        // With content present, this branch sends only the title and the content id and returns
        // early. The result is mapped with the item mapper, whose output may be null.
        content?.let {
            return when (val result = apiUserListRepository.createListWithItem(
                title = title,
                contentId = it.toApiModel()
            )) {
                is Success -> Success(apiUserListForItemToUiUserListForItem.map(result.data))
                is Failure -> result.cast()
            }
        }

        // Without content, the params carry the title, isPrivate and description, with three
        // positions set to null.
        return when (val result = apiUserListRepository.createUserList(
            params = ApiUserListParams(title, isPrivate, null, null, null, description)
        )) {
            is Success -> Success(apiUserListToDomainUserList.map(result.data))
            is Failure -> result.cast()
        }
    }

    override suspend fun removeFromList(listId: Int, contentId: UserListContentId): Result<Boolean> {
        val item = contentId.toApiModel()
        // The API's Boolean is returned unchanged, and a failure is not remapped.
        return apiUserListRepository.removeItem(listId, item)
    }

    override suspend fun addItem(listId: Int, contentId: UserListContentId): Result<Boolean> {
        val item = contentId.toApiModel()
        return apiUserListRepository.addItemToList(listId, item)
    }

    override suspend fun saveOrder(
        listId: Int,
        order: UserListOrder,
    ): Result<Boolean> {
        val result = apiUserListRepository.updateListItems(listId, order.showOrder, order.episodeOrder, order.movieOrder)
        // The returned data is ignored, so success is always true. A failure keeps its error.
        return when (result) {
            is Success -> Success(true)
            is Failure -> result.retype()
        }
    }

    override suspend fun sendReport(
        listId: Int,
        reasons: List<ReportReason>
    ) = apiUserListRepository.reportList(listId, reasons)

}
