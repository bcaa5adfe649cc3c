package ru.drarerio.app.data.network.models.profile

/**
 * A setting to save (profile.SaveSettings): alias and new value.
 */
data class ApiProfileSaveSetting(
    val alias: String,
    val value: String?,
)
