/*
 * Pro gift record with duration, privacy flag, message, sender and recipient.
 */
package app.ui.model

import app.domain.models.User

data class UiProGift(

    val id: Int,
    val totalDays: Int,
    val isPrivate: Boolean,
    val message: String,

    val fromUser: User?,
    private val toUser: User?

)
