/*
 * Loads profile data for one login through the batch repository, passing false as the second
 * argument.
 */
package app.profile

import app.result.Result
import app.ui.model.ProfileData2

class ProfileFetchCoroutine(
    private val repository: BatchRepositoryImpl,
    private val login: String,

) {
    suspend fun fetch(): Result<ProfileData2> = repository.profileRepository.getProfile(login, false)
}
