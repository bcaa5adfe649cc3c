/*
 * Fetches the genre-by-id map through the repository's show API and returns that Result as it is.
 */
package app.network.movies

import app.result.Result
import kotlinx.coroutines.CoroutineScope
import ru.drarerio.app.data.network.models.common.ApiGenre

internal class PersonGenresDeferredLoader(
    private val repository: ApiEntityRepositoryImpl
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Map<Int, ApiGenre>> {
        val showApi = repository.getShowApi()
        return showApi.getGenres()
    }
}
