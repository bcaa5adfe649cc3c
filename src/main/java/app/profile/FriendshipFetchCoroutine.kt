/*
 * Loads the friendship status for a login through the batch repository's profile repository. fetch
 * skips the call and returns null when disabled, when login is null or when the user is blocked.
 */
package app.profile

import app.result.Result
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendship

class FriendshipFetchCoroutine(
    private val enabled: Boolean,
    private val login: String?,
    private val isBlocked: Boolean,
    private val repository: BatchRepositoryImpl
) {
    suspend fun fetch(): Result<ApiProfileFriendship>? {
        return if (enabled && login != null && !isBlocked) {
            repository.profileRepository.getFriendship(login)
        } else {
            null
        }
    }
}
