/*
 * Loads friends of the given login through the API profile repository held by BatchRepositoryImpl.
 */
package app.profile

import app.result.Result
import kotlinx.coroutines.CoroutineScope
import ru.drarerio.app.data.network.models.common.ApiUser

/**
 * Friends loader.
 */
internal class ProfileFriendsLoader(
    private val repository: BatchRepositoryImpl,
    private val login: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<ApiUser>> {
        // Passes false as the second argument and returns the Result unmapped.
        return repository.apiProfileRepository.fetchFriends(login, false)
    }
}
