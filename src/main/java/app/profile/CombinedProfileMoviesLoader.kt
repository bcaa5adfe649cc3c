package app.profile

import app.model.UserGender
import app.result.Result
import app.ui.model.ListItem
import kotlinx.coroutines.CoroutineScope

/**
 * Initial movies loader for combined section.
 */
internal class CombinedProfileMoviesLoader(
    private val repository: BatchRepositoryImpl,
    private val login: String,
    private val gender: UserGender
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<ListItem>> {
        // Items come from getProfileMoviesBlock with this login and gender; the Result is returned as
        // is.
        return repository.profileRepository.getProfileMoviesBlock(login, gender)
    }
}
