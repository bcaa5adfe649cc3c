/*
 * Finds the user lists that contain a given show, episode or movie. Each request variant carries
 * one id, which doWork wraps in a UserListContentId with the matching UserListContentType, so all
 * three kinds go through the same repository call. The repository's Result is then mapped to this
 * interactor's own Success or Failure output, keeping callers away from the generic result types.
 */
package app.domain2

import app.result.Failure
import app.result.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import app.domain.models.UserList
import app.repository.UserListRepository
import app.result.Result
import app.ui.model.UserListContentId
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

class GetUserListsByContentIdInteractor(
  private val userListRepository: UserListRepository,
) : Interactor<GetUserListsByContentIdInteractor.GetUserListsByContentIdParams, GetUserListsByContentIdInteractor.GetUserListsByContentIdOutput>() {

  override val dispatcher: CoroutineDispatcher = Dispatchers.IO

  /**
   * Nested inside this sealed class, these Success and Failure variants are not in scope
   * unqualified in doWork, so they do not clash with the imported result types there.
   */
  sealed class GetUserListsByContentIdOutput {
    data class Success(
      val userLists: List<UserList>,
    ) : GetUserListsByContentIdOutput()

    data class Failure(
      val error: GenericError,
    ) : GetUserListsByContentIdOutput()
  }

  /**
   * Each variant carries only its own id; the content type is implied by which variant is used.
   */
  sealed class GetUserListsByContentIdParams {
    data class Show(
      val showId: Int,
    ) : GetUserListsByContentIdParams()

    data class Episode(
      val episodeId: Int,
    ) : GetUserListsByContentIdParams()

    data class Movie(
      val movieId: Int,
    ) : GetUserListsByContentIdParams()
  }

  override suspend fun doWork(params: GetUserListsByContentIdParams): GetUserListsByContentIdOutput {
    // The when is used as an expression over a sealed class, so adding a variant without a branch
    // here stops compilation.
    val userListsResult = when (params) {
      is GetUserListsByContentIdParams.Show -> {
        // For example, Show(showId = 42) becomes UserListContentId(contentId = 42, contentType =
        // SHOW).
        userListRepository.getUserListsByContentId(
          contentId = UserListContentId(
            contentId = params.showId,
            contentType = UserListContentType.SHOW,
          )
        )
      }
      is GetUserListsByContentIdParams.Episode -> {
        userListRepository.getUserListsByContentId(
          contentId = UserListContentId(
            contentId = params.episodeId,
            contentType = UserListContentType.EPISODE,
          )
        )
      }
      is GetUserListsByContentIdParams.Movie -> {
        userListRepository.getUserListsByContentId(
          contentId = UserListContentId(
            contentId = params.movieId,
            contentType = UserListContentType.MOVIE,
          )
        )
      }
    }

    // The unqualified Success and Failure here are the imported result types; the outputs are
    // written qualified to tell them apart.
    return when (userListsResult) {
      is Success -> {
        GetUserListsByContentIdOutput.Success(
          userLists = userListsResult.data,
        )
      }
      is Failure -> {
        GetUserListsByContentIdOutput.Failure(error = userListsResult.error)
      }
    }
  }
}
