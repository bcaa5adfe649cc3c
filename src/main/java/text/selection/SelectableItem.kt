/*
 * Holds a selectable's id and two callbacks that return layout coordinates and the text layout on
 * demand, either of which may be null.
 */
package text.selection

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult

class SelectableItem(
    private val selectableId: Long,
    private val coordinatesCallback: () -> (LayoutCoordinates?),
    private val layoutResultCallback: () -> (TextLayoutResult?)
) : Selectable {
    private var lastIndex: Int = -1
}
