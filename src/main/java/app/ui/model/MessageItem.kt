/*
 * Carries a message row that has a title string and a nullable Int title value.
 */
package app.ui.model

data class MessageItem(
    val titleString: String,
    val titleRes: Int?,
) : UiItem
