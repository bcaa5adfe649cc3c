/*
 * Bundles profile data with a non-null flag for whether a login change is allowed.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiBatchProfileAndCanUserChangeLogin(
    val profile: ApiProfileData,
    val canUserChangeLogin: Boolean
)
