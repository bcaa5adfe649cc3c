/*
 * Holds HTML text for a list row; by default lines are unlimited and the row is expanded.
 */
package app.ui.model

data class HtmlTextItem(
    val type: HtmlTextType,
    val text: String,
    val linksEnabled: Boolean,
    val maxLines: Int = Int.MAX_VALUE,
    val isExpanded: Boolean = true,
    val isEllipsized: Boolean? = null,
) : UiItem
