/*
 * Describes an avatar setting with an optional title, value and list of options.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiUserAvatarSettings(
    val title: String?,
    val value: String?,
    val options: List<ApiAvatarValue>?
)
