/*
 * Network model of a Pro gift: number of days, privacy flag, message, sender and receiver, all
 * nullable.
 */
package ru.drarerio.app.data.network.models

import ru.drarerio.app.data.network.models.common.ApiUser

data class ApiProGift(
    val proGiftID: Int?,
    val totalDays: Int?,
    val isPrivate: Boolean?,
    val message: String?,
    val fromUser: ApiUser?,
    val toUser: ApiUser?
)
