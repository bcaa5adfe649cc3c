/*
 * Loads the main news batch in two sequential suspending steps through the shared
 * BatchRepositoryImpl.
 */
package app.profile

import app.result.Result
import kotlinx.coroutines.CoroutineScope
import ru.drarerio.app.data.network.models.profile.ApiBatchMainNew

/**
 * Deferred main news loader.
 */
internal class MainNewDeferredLoader(
    private val repository: BatchRepositoryImpl
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<ApiBatchMainNew> {
        val apiBatchRepository = repository.apiBatchRepository
        // The title has to be read first because fetchMainNews takes it as its input.
        val title = repository.newsRepository.getNewsTitle()
        return apiBatchRepository.fetchMainNews(title)
    }
}
