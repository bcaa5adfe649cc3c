/*
 * Blocks or unblocks a user by login through ProfileRepository, then reduces the repository's
 * Success or Failure to this interactor's own Result, keeping only the GenericError on failure.
 */
package app.domain2

import app.result.Failure
import app.result.Success
import app.env.ProfileRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

class BlockUnblockUserInteractor(
    private val profileRepository: ProfileRepository
) : Interactor<BlockUnblockUserInteractor.InputData, BlockUnblockUserInteractor.Result>() {

    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    data class InputData(
        val block: Boolean,
        val login: String
    )

    sealed class Result {

        data object Success : Result()

        data class Failure(val error: GenericError) : Result()
    }

    override suspend fun doWork(params: InputData): Result {
        // The block flag alone chooses the call: true calls blockUser and false calls unblockUser,
        // both with the same login.
        val result = if (params.block) {
            profileRepository.blockUser(params.login)
        } else {
            profileRepository.unblockUser(params.login)
        }
        return when (result) {
            is Success -> Result.Success
            is Failure -> Result.Failure(result.error)
        }
    }
}
