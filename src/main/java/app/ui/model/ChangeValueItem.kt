/*
 * Immutable data describing a value change, its previous value, and flags for editing and pro
 * status.
 */
package app.ui.model

data class ChangeValueItem(
    val value: String,
    val previousValue: String,
    val canUserEditValue: Boolean,
    val isUserPro: Boolean?,
    val isProValue: Boolean
)
