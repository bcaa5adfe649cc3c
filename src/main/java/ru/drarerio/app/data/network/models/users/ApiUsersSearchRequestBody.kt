package ru.drarerio.app.data.network.models.users

/**
 * Данные, отправляемые в запросе на поиск пользователей.
 */
data class ApiUsersSearchRequestBody(
    val query: String? = null,
    val wasted: Int? = null,
    val year: Int? = null,
    val gender: String? = null,
)
