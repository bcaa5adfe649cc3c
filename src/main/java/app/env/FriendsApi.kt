package app.env

import app.model.UserGender
import app.result.Result
import app.ui.model.ListItem
import app.ui.model.ProfileHeaderState

interface FriendsApi {
    suspend fun getFriends(): Result<List<ListItem>>
    /**
     * Keyed by a login string, not a numeric id.
     */
    suspend fun getUserStats(login: String): Result<ProfileHeaderState>
    suspend fun getUsersByGender(login: String, userGender: UserGender): Result<List<ListItem>>
}
