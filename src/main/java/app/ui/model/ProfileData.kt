package app.ui.model

import app.domain.models.User

/**
 * A user shown in a profile's friends or followers section.
 */
data class ProfileData(
    val user: User,
) : ListItem
