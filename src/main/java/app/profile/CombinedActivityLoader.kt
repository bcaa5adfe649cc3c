package app.profile

import app.result.Result
import app.ui.model.ListItem
import kotlinx.coroutines.CoroutineScope

/**
 * Initial activity loader for combined section.
 * Reuses existing profile activity loader.
 */
internal class CombinedActivityLoader(
    private val repository: BatchRepositoryImpl,
    private val login: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<ListItem>> {
        // Shares getProfileActivity with the profile screen, so both get the same items for this
        // login.
        return repository.getProfileActivity(login)
    }
}
