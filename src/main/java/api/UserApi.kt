/*
 * Declares suspending user queries: login availability, following status by login, and paged user
 * search, with a variant that also returns a count as ApiBatchUsersAndCount.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.users.ApiBatchUsersAndCount

interface UserApi {
  suspend fun isLoginAvailable(login: String): Result<Boolean>
  suspend fun searchUsers(query: String, page: Int, pageSize: Int): Result<List<ApiUser>>
  suspend fun searchUsersWithCount(query: String, page: Int, pageSize: Int): Result<ApiBatchUsersAndCount>
  suspend fun isUserFollowing(login: String): Result<Boolean>
}
