/*
 * Creates a user list through UserListRepository, either empty or with one content item already in
 * it, and maps the repository outcome to this class's own Result. Both parameter variants share
 * the title, privacy and description fields through the sealed CreateParams base. The variant
 * chosen by the caller only decides whether a UserListContentId is built from contentId and
 * contentType or null is passed.
 */
package app.domain2

import app.domain.models.UserList
import app.repository.UserListRepository
import app.result.Failure
import app.result.Success
import app.ui.model.UserListContentId
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

class CreateUserListInteractor(
    private val userListRepository: UserListRepository,
) : Interactor<CreateUserListInteractor.CreateParams, CreateUserListInteractor.Result>() {

    override val dispatcher = Dispatchers.IO

    override suspend fun doWork(params: CreateParams): Result {
        // The when is exhaustive over the two sealed variants, so adding a variant forces a new
        // branch here.
        val result = when (params) {
            is CreateParams.CreateEmpty -> {
                userListRepository.createUserList(
                    title = params.title,
                    isPrivate = params.isPrivate,
                    description = params.description,
                    content = null,
                )
            }

            is CreateParams.CreateWithContent -> {
                userListRepository.createUserList(
                    title = params.title,
                    isPrivate = params.isPrivate,
                    description = params.description,
                    content = UserListContentId(params.contentId, params.contentType),
                )
            }
        }

        return when (result) {
            is Success -> Result.Success(result.data)
            is Failure -> Result.Failure(result.error)
        }
    }

    /**
     * Subclasses override the open properties so the shared fields are available on the base type.
     */
    sealed class CreateParams(
        open val title: String,
        open val isPrivate: Boolean,
        open val description: String?,
    ) {
        data class CreateEmpty(
            override val title: String,
            override val isPrivate: Boolean,
            override val description: String?,
        ) : CreateParams(title, isPrivate, description)

        data class CreateWithContent(
            override val title: String,
            override val isPrivate: Boolean,
            override val description: String?,
            val contentType: UserListContentType,
            val contentId: Int,
        ) : CreateParams(title, isPrivate, description)
    }

    sealed class Result {
        data class Failure(val error: GenericError) : Result()
        /**
         * userList is nullable, so a Success may carry no list.
         */
        data class Success(val userList: UserList?) : Result()
    }
}
