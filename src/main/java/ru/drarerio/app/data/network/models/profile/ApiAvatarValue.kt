/*
 * Carries one avatar choice; all four of its fields are nullable.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiAvatarValue(
    val title: String?,
    val value: String?,
    val url: String?,
    val isDisabled: Boolean?
)
