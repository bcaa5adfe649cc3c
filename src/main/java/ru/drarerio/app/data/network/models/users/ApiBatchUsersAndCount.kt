package ru.drarerio.app.data.network.models.users

import ru.drarerio.app.data.network.models.common.ApiUser

/**
 * Найденные пользователи и их общее количество.
 */
data class ApiBatchUsersAndCount(
    val users: List<ApiUser>,
    val foundUserCount: Int,
)
