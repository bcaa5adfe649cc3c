/*
 * Describes a divider row in a UI list by its id, color and pixel height.
 */
package app.ui.model

import ru.drarerio.app.R
import app.ui.fragment.dpToPxFloor

/**
 * Height defaults to 1 passed through dpToPxFloor.
 */
data class DividerItem(
    val id: String,
    val dividerColorRes: Int? = R.color.Divider,
    val dividerColorInt: Int? = null,
    val heightPx: Int = 1.dpToPxFloor(),
    val isColorInt: Boolean = false,
) : UiItem
