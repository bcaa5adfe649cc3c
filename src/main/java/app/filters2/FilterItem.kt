/*
 * Sealed, serializable list entry shared by filter types, whose default currentValues passes
 * values and maxSelectCount to takeActive.
 */
package app.filters2

import app.ui.model.ListItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ru.drarerio.app.data.ui.filters.FilterItem")
sealed interface FilterItem : ListItem {
    val alias: FilterAlias
    val priority: Int
    val maxSelectCount: Int
    val currentValues: List<ValueItem>
        get() = values.takeActive(maxSelectCount)
    val values: List<ValueItem>
}
