/*
 * Fetches the blocked users from the profile repository and wraps the Result in a result type of
 * its own: the user list on Success and the GenericError on Failure. It takes no input, so callers
 * pass Unit.
 */
package app.domain2

import app.result.Failure
import app.result.Success
import app.domain.models.User
import app.env.ProfileRepository
import app.result.Result
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

class GetBlockedUsersInteractor(
    private val profileRepository: ProfileRepository,
) : Interactor<Unit, GetBlockedUsersInteractor.GetBlockedUsersResult>() {

    override val dispatcher = Dispatchers.IO

    override suspend fun doWork(params: Unit): GetBlockedUsersResult {
        // The users come from getBlockedUsers and are passed on as is. An empty list is still Success,
        // not Failure.
        return when (val result = profileRepository.getBlockedUsers()) {
            is Success -> GetBlockedUsersResult.Success(result.data)
            is Failure -> GetBlockedUsersResult.Failure(result.error)
        }
    }

    /**
     * Mirrors the two Result cases one to one, so callers need no app.result types.
     */
    sealed class GetBlockedUsersResult {
        data class Success(val users: List<User>) : GetBlockedUsersResult()
        data class Failure(val error: GenericError) : GetBlockedUsersResult()
    }
}
