/*
 * Loads news categories by delegating to the news repository's getNewsBanners through the shared
 * BatchRepositoryImpl.
 */
package app.profile

import app.result.Result
import app.ui.model.UiNewsCategory
import kotlinx.coroutines.CoroutineScope

/**
 * News categories loader (from NewsRepository).
 */
internal class NewsCategoriesLoader(
    private val repository: BatchRepositoryImpl
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<UiNewsCategory>> {
        // The repository's Result is returned unmapped.
        return repository.newsRepository.getNewsBanners()
    }
}
