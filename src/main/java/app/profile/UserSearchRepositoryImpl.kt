/*
 * Searches users page by page through the API and turns each result into list items. Page 0 uses
 * the endpoint that also returns the total match count, stores that count and puts a header before
 * the users. Later pages use the plain endpoint. getLastPage works from the stored count, so it
 * reflects the latest successful page-0 search, and it is 0 before one exists. Failures pass
 * through retyped to the list result.
 */
package app.profile

import api.UserApi
import app.env.PagedSearchApi
import app.mapper.userlist.ApiUserToDomainUser
import app.model.UserRelation
import app.model.UserScope
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.ListItem
import app.utils.PageMath
import app.ui.model.UserListHeader
import mapping.SuspendItemMapper
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.users.ApiBatchUsersAndCount

internal class UserSearchRepositoryImpl(
    private val apiUsersRepository: UserApi,
    private val apiUserToDomainUser: ApiUserToDomainUser,
    private val domainUserToUserItem: SuspendItemMapper,
): PagedSearchApi{

    /**
     * Written only by a successful page-0 response. Failed requests and later pages leave it
     * unchanged.
     */
    private var foundUserCount: Int = 0

    override suspend fun searchUsers(
        query: String,
        page: Int,
        pageSize: Int
    ): Result<List<ListItem>> {
        // Only the first page asks for the count, which later pages rely on through getLastPage.
        if (page == 0) {
            return handleUserSearchWithCountResponse(apiUsersRepository.searchUsersWithCount(query, page, pageSize))
        } else {
            return handleUserSearchResponse(apiUsersRepository.searchUsers(query, page, pageSize))
        }
    }

    private suspend fun handleUserSearchResponse(response: Result<List<ApiUser>>): Result<List<ListItem>> {
        return when (response) {
            is Success -> {
                val domainUsers = apiUserToDomainUser.mapList(response.data)
                // Every mapped user is tagged UserRelation.USER.
                Success(domainUserToUserItem.mapAll(domainUsers, UserRelation.USER))
            }

            is Failure -> response.retype()
        }
    }

    private suspend fun handleUserSearchWithCountResponse(response: Result<ApiBatchUsersAndCount>): Result<List<ListItem>> {
        return when (response) {
            is Success -> {
                foundUserCount = response.data.foundUserCount

                val combinedList = mutableListOf<ListItem>()

                // A count of zero or less returns an empty list with no header, and any users in
                // the response are not mapped.
                if (foundUserCount <= 0) {
                    return Success(combinedList)
                }

                // The header is always the first item of page 0 when there are matches.
                val userListHeader = UserListHeader(UserScope.ALL_USERS)
                combinedList.add(userListHeader)

                val domainShows = apiUserToDomainUser.mapList(response.data.users)
                combinedList.addAll(domainUserToUserItem.mapAll(domainShows, UserRelation.USER))
                Success(combinedList)
            }
            is Failure -> response.retype()
        }
    }

    override fun getLastPage(pageSize: Int): Int {
        // Uses whatever count the most recent successful page-0 search stored.
        return PageMath.lastPageIndex(foundUserCount, pageSize)
    }
}
