/*
 * Implements the user-list API by turning each call into one service.call with an ApiSchema entry,
 * an ApiParams built from the arguments and a Gson TypeToken type for the result. Most methods are
 * single pass-throughs. getUserList and observeUserList share getListById, which chooses between
 * the public and private endpoints or runs both. removeItemFromLists gets its answer from
 * getListsForItem. The TypeToken subclasses at the end of the file give generic result types, such
 * as lists, a concrete Type to hand to the service.
 */
package app.network.movies

import api.UserListApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.model.ReportReason
import app.result.Failure
import app.result.Result
import app.result.Success
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListSearch
import ru.drarerio.app.data.network.models.shows.ApiFilter
import ru.drarerio.app.data.network.models.userlist.ApiUserList
import ru.drarerio.app.data.network.models.userlist.ApiUserListForItem
import ru.drarerio.app.data.network.models.userlist.ApiUserListParams
import ru.drarerio.app.data.network.models.userlist.ApiUserListSummary

/**
 * The user lists (collections): the own ones and public ones of others, their items, search and
 * reports (userList.* on the wire: user.List...).
 */
class ApiUserListRepositoryImpl(
    private val service: DrareRioServiceApi,
) : UserListApi {
    /**
     * Orders keys by the values the map holds for them, so a key missing from the map is compared
     * as null. The wrapped comparator must accept nulls, which its Comparator<in Int?> type
     * allows.
     */
    private class MapValueComparator constructor(
            private val comparator: Comparator<in Int?>,
            private val map: Map<Int, Int>
    ) : Comparator<Int> {

        override fun compare(first: Int, second: Int): Int {
            val firstValue = map[first]
            val secondValue = map[second]
            return comparator.compare(firstValue, secondValue)
        }
    }

    /**
     * forcePub picks the endpoint: true loads only the private list, false only the public one.
     * With null, both requests start at once, so the fallback costs no extra round trip. Example:
     * forcePub is null and the public call fails with LIST_IS_PRIVATE, so the private result is
     * returned. A Success or any other error from the public call is returned as it is. Both
     * requests are children of coroutineScope, so the function returns only after the private
     * request also finishes, even when its result is thrown away.
     */
    private suspend fun getListById(
            forcePub: Boolean?,
            listId: Int,
            page: Boolean
    ): Result<ApiUserList> = coroutineScope {
        val pub = if (forcePub != true) async {
            publicList(listId, page)
        } else null

        val priv = if (forcePub != false) async {
            privateList(listId, page)
        } else null

        // Without a forced choice, the private list is used when the public one is private or missing
        if (forcePub == true) priv?.await() ?: Failure(DrareRioError.UNKNOWN_ERROR)
        else if (forcePub == false) pub?.await() ?: Failure(DrareRioError.UNKNOWN_ERROR)
        else return@coroutineScope when (val r = pub?.await()) {
            is Success -> r
            is Failure -> when (r.error) {
                // Only these two errors lead to the private result; every other public error is
                // returned without using it.
                DrareRioError.LIST_IS_PRIVATE, DrareRioError.LIST_NOT_FOUND -> priv?.await() ?: Failure(DrareRioError.UNKNOWN_ERROR)
                else -> r
            }
            null -> priv?.await() ?: Failure(DrareRioError.UNKNOWN_ERROR)
        }
    }

    private suspend fun publicList(listId: Int, page: Boolean): Result<ApiUserList> =
        service.call(ApiSchema.USER_LIST_GET_PUBLIC_BY_ID, ApiParams(listId = listId), ApiUserListTypeToken().type)

    private suspend fun privateList(listId: Int, page: Boolean): Result<ApiUserList> =
        service.call(ApiSchema.USER_LIST_GET_BY_ID, ApiParams(listId = listId), ApiUserListTypeToken().type)

    /** The one content id param (showId, episodeId or movieId) of [contentId]. */
    private fun itemParams(contentId: ApiUserListContentId, listId: Int? = null, title: String? = null): ApiParams =
        ApiParams(listId = listId, title = title, showId = contentId.showId, episodeId = contentId.episodeId, movieId = contentId.movieId)

    override suspend fun checkListExists(listId: Int): Result<Boolean> =
        service.call(ApiSchema.USER_LIST_EXISTS, ApiParams(listId = listId), BooleanTypeToken().type)

    override suspend fun getListFilters(search: ApiUserListSearch, fromCache: Boolean): Result<List<ApiFilter>> =
        service.call(ApiSchema.USER_LIST_FILTERS, ApiParams(search = search), ApiFilterListTypeToken().type)

    /**
     * Each reason is sent by its apiAlias, not as the enum value.
     */
    override suspend fun reportList(listId: Int, reasons: List<ReportReason>): Result<Boolean> =
        service.call(ApiSchema.USER_LIST_REPORT, ApiParams(listId = listId, reasons = reasons.map { it.apiAlias }), BooleanTypeToken().type)

    override suspend fun getUserListSummaries(search: ApiUserListSearch, page: Int, pageSize: Int): Result<List<ApiUserListSummary>> =
        service.call(ApiSchema.USER_LIST_SUMMARIES, ApiParams(search = search, page = page, pageSize = pageSize), ApiUserListSummaryListTypeToken().type)

    /**
     * login may be null and is put into the params unchanged.
     */
    override suspend fun getUserListsByLogin(login: String?, fromCache: Boolean): Result<List<ApiUserListSummary>> =
        service.call(ApiSchema.USER_LIST_GET_PUBLIC, ApiParams(login = login), ApiUserListSummaryListTypeToken().type)

    override suspend fun updateListInfo(listId: Int, title: String, isPrivate: Boolean, description: String): Result<Boolean> =
        service.call(
            ApiSchema.USER_LIST_SAVE,
            ApiParams(listId = listId, title = title, isPrivate = isPrivate, description = description),
            BooleanTypeToken().type
        )

    override suspend fun countUserLists(search: ApiUserListSearch): Result<Int> =
        service.call(ApiSchema.USER_LIST_COUNT, ApiParams(search = search), IntegerTypeToken().type)

    /**
     * isMyList becomes forcePub. true queries only USER_LIST_GET_BY_ID, false only
     * USER_LIST_GET_PUBLIC_BY_ID, and null tries public first with private as the fallback.
     */
    override suspend fun getUserList(listId: Int, isMyList: Boolean?, fromCache: Boolean): Result<ApiUserList?> =
        getListById(isMyList, listId, fromCache)

    override suspend fun getListsForItem(contentId: ApiUserListContentId): Result<List<ApiUserListForItem>> =
        service.call(ApiSchema.USER_LIST_GET_WITH_ID, itemParams(contentId), ApiUserListForItemListTypeToken().type)

    /**
     * Fetches once through getListById and wraps the value in flowOf, so a collector gets that
     * single value and then completion, with no later updates. A failure keeps its error and is
     * only retyped to the Flow result.
     */
    override suspend fun observeUserList(listId: Int, isMyList: Boolean?): Result<Flow<ApiUserList?>> =
        when (val result = getListById(isMyList, listId, false)) {
            is Success -> result.withData(flowOf(result.data))
            is Failure -> result.retype()
        }

    override suspend fun isItemInList(listId: Int, contentId: ApiUserListContentId): Result<Boolean> =
        service.call(ApiSchema.USER_LIST_IS_IN, itemParams(contentId, listId), BooleanTypeToken().type)

    override suspend fun createUserList(params: ApiUserListParams): Result<ApiUserList> =
        service.call(ApiSchema.USER_LIST_CREATE, ApiParams(userListParams = params), ApiUserListTypeToken().type)

    /**
     * No listId is sent here, only the new title together with the content ids.
     */
    override suspend fun createListWithItem(title: String, contentId: ApiUserListContentId): Result<ApiUserListForItem> =
        service.call(ApiSchema.USER_LIST_CREATE_SHORT, itemParams(contentId, title = title), ApiUserListForItemTypeToken().type)

    override suspend fun addItemToList(listId: Int, contentId: ApiUserListContentId): Result<Boolean> =
        service.call(ApiSchema.USER_LIST_ADD_TO, itemParams(contentId, listId), BooleanTypeToken().type)

    /** Whether the item is in any list of the user. */
    override suspend fun removeItemFromLists(contentId: ApiUserListContentId): Result<Boolean> =
        when (val result = getListsForItem(contentId)) {
            is Success -> result.withData(result.data.any { it.containsItem == true })
            is Failure -> result.retype()
        }

    override suspend fun removeItem(listId: Int, contentId: ApiUserListContentId): Result<Boolean> =
        service.call(ApiSchema.USER_LIST_REMOVE_FROM, itemParams(contentId, listId), BooleanTypeToken().type)

    /**
     * Sends the whole show, episode and movie id lists through USER_LIST_SET_ORDER, the same
     * schema that saveListsOrder uses. The two calls differ only in the params they fill in.
     */
    override suspend fun updateListItems(listId: Int, showIds: List<Int>, episodeIds: List<Int>, movieIds: List<Int>): Result<Boolean> =
        service.call(
            ApiSchema.USER_LIST_SET_ORDER,
            ApiParams(listId = listId, showIds = showIds, episodeIds = episodeIds, movieIds = movieIds),
            BooleanTypeToken().type
        )

    /**
     * All ids go out in one request, so the whole batch gets a single Boolean result.
     */
    override suspend fun deleteUserLists(listIds: List<Int>): Result<Boolean> =
        service.call(ApiSchema.USER_LIST_DELETE, ApiParams(listIds = listIds), BooleanTypeToken().type)

    override suspend fun saveListsOrder(listIds: List<Int>): Result<Boolean> =
        service.call(ApiSchema.USER_LIST_SET_ORDER, ApiParams(listIds = listIds), BooleanTypeToken().type)

    /**
     * Same ordering as MapValueComparator, but keyed on each summary's id, so a summary whose id
     * is not in the map is compared as null.
     */
    private class UserListSummaryIdComparator constructor(
            private val comparator: Comparator<in Int?>,
            private val map: Map<Int, Int>
    ) : Comparator<ApiUserListSummary> {

        override fun compare(first: ApiUserListSummary, second: ApiUserListSummary): Int {
            val firstValue = map[first.id]
            val secondValue = map[second.id]
            return comparator.compare(firstValue, secondValue)
        }
    }
}

/**
 * Subclassing TypeToken fixes the full generic type, such as List<ApiUserListSummary>, in the
 * class, which a plain class literal would lose to erasure.
 */
private class ApiUserListSummaryListTypeToken : TypeToken<List<ApiUserListSummary>>()

private class ApiUserListForItemListTypeToken : TypeToken<List<ApiUserListForItem>>()

private class ApiUserListTypeToken : TypeToken<ApiUserList>()

private class ApiUserListForItemTypeToken : TypeToken<ApiUserListForItem>()

private class ApiFilterListTypeToken : TypeToken<List<ApiFilter>>()
