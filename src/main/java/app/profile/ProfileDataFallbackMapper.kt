/*
 * Wraps a User into a ProfileData, passing only the user argument.
 */
package app.profile

import app.domain.models.User
import app.ui.model.ProfileData

private class ProfileDataFallbackMapper {
    suspend operator fun invoke(profile: User): ProfileData {
        return ProfileData(user = profile)
    }
}
