package ru.drarerio.app.data.network.models.userlist

/**
 * Параметры пользовательского списка.
 */
data class ApiUserListParams(
    val title: String,
    val isPrivate: Boolean,
    val showIds: List<Int>?,
    val episodeIds: List<Int>?,
    val movieIds: List<Int>?,
    val description: String?,
)
