/*
 * Selectable show row with id, image hashes, title and selection state.
 */
package app.ui.model

data class SelectShowItem(
    val showId: Int,
    val hash: String?,
    val blurHash: String?,
    val title: String,
    val isSelected: Boolean
) : ListItem
