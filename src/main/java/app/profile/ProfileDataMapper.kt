package app.profile

import app.domain.models.User
import app.ui.model.ProfileData

/**
 * Maps profile data into UI model.
 */
private class ProfileDataMapper {
    suspend operator fun invoke(profile: User): ProfileData {
        // Wraps the user as given; no other ProfileData fields are set.
        return ProfileData(user = profile)
    }
}
