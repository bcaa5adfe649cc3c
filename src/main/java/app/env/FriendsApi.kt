package app.env

import app.model.UserGender
import app.result.Result
import app.ui.model.ListItem
import app.ui.model.ProfileHeaderState

interface FriendsApi {
    /** The main "new" screen's blocks. */
    suspend fun getFriends(): Result<List<ListItem>>
    /**
     * Keyed by a login string, not a numeric id; null is the current user.
     */
    suspend fun getProfileHeaderState(login: String?): Result<ProfileHeaderState>
    suspend fun getCombinedProfileData(login: String?, gender: UserGender): Result<List<ListItem>>
}
