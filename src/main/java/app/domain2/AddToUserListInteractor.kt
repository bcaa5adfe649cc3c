/*
 * Adds a movie, show or episode to a user list. doWork picks the Params subtype and wraps its item
 * id with the matching UserListContentType in a UserListContentId. It passes that, with listId, to
 * UserListRepository.addItem. It then maps the repository's Success or Failure onto this
 * interactor's own Result.
 */
package app.domain2

import app.result.Failure
import app.result.Success
import app.repository.UserListRepository
import app.ui.model.UserListContentId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

class AddToUserListInteractor(
    private val userListRepository: UserListRepository
) : Interactor<AddToUserListInteractor.Params, AddToUserListInteractor.Result>() {

    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Each subtype pairs the shared listId with exactly one item id, and the subtype alone decides
     * which content type is sent.
     */
    sealed class Params {

        abstract val listId: Int

        data class AddMovie(
            override val listId: Int,
            val movieId: Int
        ) : Params()

        data class AddShow(
            override val listId: Int,
            val showId: Int
        ) : Params()

        data class AddEpisode(
            override val listId: Int,
            val episodeId: Int
        ) : Params()
    }

    sealed class Result {

        data object Success : Result()

        data class Failure(val error: GenericError) : Result()
    }

    override suspend fun doWork(params: Params): Result {
        val result = when (params) {
            is Params.AddEpisode -> userListRepository.addItem(
                params.listId,
                UserListContentId(params.episodeId, UserListContentType.EPISODE)
            )
            is Params.AddMovie -> userListRepository.addItem(
                params.listId,
                UserListContentId(params.movieId, UserListContentType.MOVIE)
            )
            is Params.AddShow -> userListRepository.addItem(
                params.listId,
                UserListContentId(params.showId, UserListContentType.SHOW)
            )
        }
        // A repository Success becomes Result.Success and any payload it holds is dropped; a
        // Failure keeps only its GenericError, so callers never handle the repository result type.
        return when (result) {
            is Success -> Result.Success
            is Failure -> Result.Failure(result.error)
        }
    }
}
