/*
 * Loads the Pro gift list from the profile repository reached through BatchRepositoryImpl.
 */
package app.profile

import app.result.Result
import app.ui.model.UiProGift
import kotlinx.coroutines.CoroutineScope

/**
 * Deferred Pro gifts loader.
 */
internal class ProGiftsLoader(
    private val repository: BatchRepositoryImpl
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<UiProGift>> {
        // The Result is passed through without mapping.
        return repository.profileRepository.getGiftList()
    }
}
