package ru.drarerio.app.data.network.models.profile

/**
 * One profile setting (profile.Settings): its alias, current value and the values to choose from.
 */
data class ApiProfileSetting(
    val alias: String?,
    val title: String?,
    val value: String?,
    val options: List<ApiOption>,
)
