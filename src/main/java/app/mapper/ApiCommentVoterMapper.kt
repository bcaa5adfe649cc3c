/*
 * Converts an API comment voter into its UI form, copying the login as is and turning each null
 * flag into false.
 */
package app.mapper

import app.mapper.userlist.ApiUserToDomainUser
import app.ui.model.UiCommentRatingData.UiCommentVoter
import ru.drarerio.app.data.network.models.ApiCommentRatingData.ApiCommentVoter

class ApiCommentVoterMapper(
    private val apiUserToDomainUser: ApiUserToDomainUser,
) : Mapper<ApiCommentVoter, UiCommentVoter> {

    /**
     * The nested user goes through the injected user mapper, and a missing user stays null.
     */
    override suspend fun map(from: ApiCommentVoter): UiCommentVoter = from.run {
        UiCommentVoter(
            login = login,
            isPlus = isPlus ?: false,
            isFriend = isFriend ?: false,
            isFollower = isFollower ?: false,
            isCommentator = isCommentator ?: false,
            user = user?.let { apiUserToDomainUser.map(it) },
        )
    }
}
