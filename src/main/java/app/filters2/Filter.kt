/*
 * One serializable filter: an alias, its selectable values, a selection limit and an optional
 * title text or resource; every change returns a copy whose derived fields are recomputed.
 */
package app.filters2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ru.drarerio.app.data.ui.filters.Filter")
data class Filter(
    override val alias: FilterAlias,
    override val values: List<ValueItem.FilterValue>,
    override val maxSelectCount: Int,
    val title: String?,
    val titleRes: Int?,
) : FilterItem {

    override val priority: Int = alias.priority

    /**
     * Computed once per instance from the interface's default getter, so each copy re-evaluates it
     * against its own values.
     */
    override val currentValues: List<ValueItem.FilterValue> =
        super.currentValues as List<ValueItem.FilterValue>

    val isApplicable: Boolean = values.isNotEmpty()

    suspend fun deactivateAll(): Filter {
        return copy(values = values.deactivate(alias) as List<ValueItem.FilterValue>)
    }

    suspend fun mergeWith(other: Filter, ignoreCounters: Boolean): Filter {
        // The cast hides this member, so the FilterItem extension runs instead of this function
        // calling itself.
        return (this as FilterItem).mergeWith(other, ignoreCounters) as Filter
    }

    suspend fun setValueActive(isActive: Boolean, id: String?): Filter {
        return copy(
            values = values.setActive(active = isActive, id = id, maxSelectCount = maxSelectCount)
                as List<ValueItem.FilterValue>
        )
    }
}
