package app.profile

import app.domain.models.UserList
import app.result.Result
import kotlinx.coroutines.CoroutineScope

/**
 * Initial user-lists loader for combined section.
 * Delegates to UserListRepository.
 */
internal class CombinedUserListsLoader(
    private val repository: BatchRepositoryImpl,
    private val login: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<UserList>> {
        // Always refreshes (fromCache = false) for this login; the repository's Result is returned
        // without mapping.
        return repository.userListRepository.getUserLists(login = login, fromCache = false)
    }
}
