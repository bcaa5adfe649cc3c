/*
 * List item holding the gifted Pro days and the Pro days still left.
 */
package app.ui.model

data class ProAsGiftItem(
    val giftDays: Int,
    val leftProDays: Int
) : ListItem
