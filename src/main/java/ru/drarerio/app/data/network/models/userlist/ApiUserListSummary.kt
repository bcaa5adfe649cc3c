package ru.drarerio.app.data.network.models.userlist

import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.lists.ApiImageParams

/**
 * Сводные данные пользовательского списка.
 */
data class ApiUserListSummary(
    val id: Int?,
    val alias: String?,
    val isPrivate: Boolean?,
    val siteUserId: Int?,
    val title: String?,
    val description: String?,
    val totalViews: Int?,
    val count: Int?,
    val images: List<ApiImageParams>?,
    val user: ApiUser?,
)
