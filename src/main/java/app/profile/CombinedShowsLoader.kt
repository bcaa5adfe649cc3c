package app.profile

import app.model.UserGender
import app.result.Result
import app.ui.model.ListItem
import kotlinx.coroutines.CoroutineScope

/**
 * Initial shows loader for combined section.
 */
internal class CombinedShowsLoader(
    private val repository: BatchRepositoryImpl,
    private val login: String,
    private val gender: UserGender
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<ListItem>> {
        // Items come from getProfileShowsBlock with this login and gender; the Result is returned
        // as is.
        return repository.profileRepository.getProfileShowsBlock(login, gender)
    }
}
