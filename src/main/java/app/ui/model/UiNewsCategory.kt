/*
 * Pairs a news category's display title with its alias string.
 */
package app.ui.model

data class UiNewsCategory(
    val title: String,
    val alias: String
)
