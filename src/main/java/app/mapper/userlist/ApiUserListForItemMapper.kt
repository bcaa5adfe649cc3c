/*
 * Maps an API list entry for a single item to a domain UserList by passing it to the summary
 * mapper, along with whether the list contains that item.
 */
package app.mapper.userlist

import app.domain.models.UserList
import app.mapper.Mapper
import ru.drarerio.app.data.network.models.userlist.ApiUserListForItem

class ApiUserListForItemMapper(
    private val apiUserListSummaryToDomainUserList: ApiUserListSummaryToDomainUserList,
) : Mapper<ApiUserListForItem, UserList?> {

    /**
     * Returns null when the entry has no list. The description is passed as null, so the domain
     * list ends up with an empty description.
     */
    override suspend fun map(from: ApiUserListForItem) =
        from.list?.let { apiList ->
            apiUserListSummaryToDomainUserList.toDomain(
                from = apiList,
                containsSpecifiedContent = from.containsItem,
                description = null,
            )
        }
}
